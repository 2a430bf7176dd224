package com.pelnetro.postman.database;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBase {	

	/**删除银行卡**/
	public static String DeleteUserCard(String ID,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "DeleteUserCard");
		paremes.put("ID", ID);
		paremes.put("UserId", UserId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**查询银行卡**/
	public static List<ListBean>  SearchUserBank  (String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchUserBank");
		paremes.put("UserId", UserId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
		List<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) {
						JSONObject bb = characterList.getJSONObject(a);
						
						ListBean com = new ListBean();
						com.setNum(a);
						com.setID(bb.getString("ID"));
						com.setBankName(bb.getString("BankName"));
						com.setBankCardNo(bb.getString("BankCardNo"));
						com.setBankCardName(bb.getString("BankCardName"));												
		
	    					list.add(com);	
					}
					return list;
				}				
			}
		}
		return null;
	}
	
	/**添加绑定银行**/
	public static String  SaveUserBank  (String UserId,String BankCode,String BankName,String BankCardNo,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SaveUserBank");
		paremes.put("UserId", UserId);
		paremes.put("BankCode", BankCode);
		paremes.put("BankName", BankName);
		paremes.put("BankCardNo", BankCardNo);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}

	/**查询银行列表**/
	public static List<ListBean>  SearchBank  (String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchBank");
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
		List<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) {
						JSONObject bb = characterList.getJSONObject(a);
						
						ListBean com = new ListBean();
						com.setConfigId(bb.getString("ConfigId"));
						com.setConfigName(bb.getString("ConfigName"));
		
	    					list.add(com);	
					}
					return list;
				}				
			}
		}
		return null;
	}
	
	
	/**提现提交**/
	public static String UserWithDraw(String UserId,String BankName,String BankCardNo,String Amount,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "UserWithDraw");
		paremes.put("UserId", UserId);
		paremes.put("BankName", BankName);
		paremes.put("BankCardNo", BankCardNo);
		paremes.put("Amount", Amount);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**修改为认证真名**/
	public static String ModfiyTrueName(String UserId,String TrueName,String CardNum,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "ModfiyTrueName");
		paremes.put("UserId", UserId);
		paremes.put("TrueName", TrueName);
		paremes.put("CardNum", CardNum);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**查询是否已经认证**/
	public static String SearchUserAuth(String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();		
        
		paremes.put("method", "SearchUserAuth");
		paremes.put("UserId", UserId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
		
	/**找回密码**/
	public static String  PwdRecovery (String UserPhone,String VerificationCode,String UserPwd,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "PwdRecovery");
		paremes.put("UserPhone", UserPhone);
		paremes.put("VerificationCode", VerificationCode);
		paremes.put("UserPwd", UserPwd);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**支付托管费**/
	public static String  PayOrder  (String OrderId,String UserId,String PayPwd,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "PayOrder");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		paremes.put("PayPwd", PayPwd);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				Basic.state =state;
				return json;
			}
		}
		return null;
	}
	
	/**托管完成**/
	public static String  OrderComplete  (String OrderId,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderComplete");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**托管完成上传图片**/
	public static String  UploadCompleteImage  (String OrderId,String UserId,String UploadType,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "UploadCompleteImage");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		paremes.put("UploadType", UploadType);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**订单协商**/
	public static String  OrderConsult    (String OrderId,String UserId,String DlCost,String BondCost,String Remark,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderConsult");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		paremes.put("DlCost", DlCost);
		paremes.put("BondCost", BondCost);
		paremes.put("Remark", Remark);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				return json;
			}
		}
		return null;
	}
	
	/**拒绝托管**/
	public static String  OrderRefuse     (String OrderId,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderRefuse");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				Basic.state =state;
				return json;
			}
		}
		return null;
	}
	
	/**接受托管**/
	public static String  OrderSuccess   (String OrderId,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderSuccess");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		System.out.println( "--------------paremes="+paremes);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				Basic.state =state;
				return json;
			}
		}
		return null;
	}
	
	/**撤销订单**/
	public static String  OrderRevoke    (String OrderId,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderRevoke");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**协商详情**/
	public static String  OrderConsultInfo(String OrderId,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderConsultInfo");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**抢单**/
	public static String  ApplyService(String DLId,String SN,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "ApplyService");
		paremes.put("DLId", DLId);
		paremes.put("SN", SN);
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}

	/**撤销历史**/
	public static ArrayList<ListBean>  OrderRevokeHistory(String DLId,String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderRevokeHistory");
		paremes.put("DLId", DLId);		
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        ArrayList<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListBean com = new ListBean(); 
	 
						com.setCreater(bb.getString("Creater"));
						com.setCreateTime(bb.getString("CreateTime"));
						com.setDlCost(bb.getString("DlCost"));	
						com.setResult(bb.getString("Result"));	 
						com.setChannelText(bb.getString("ChannelText"));	
						com.setDepositText(bb.getString("DepositText"));
						com.setChannelAmount(bb.getString("ChannelAmount"));
						com.setDepositAmount(bb.getString("DepositAmount"));
						com.setProRemrak(bb.getString("ProRemrak"));
						
	    					list.add(com);	
					}
					return list;
				}				
			}
		}
		return null;
	}
	
	/**修改用户信息**/
	public static String ModfiyUserInfo     (String UserId,String ParameKey,String ParameValue,String VerificationCode,String OldVerificationCode,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "ModfiyUserInfo");
		paremes.put("UserId", UserId);	
		paremes.put("ParameKey", ParameKey);	
		paremes.put("ParameValue", ParameValue);	
		paremes.put("VerificationCode", VerificationCode);	
		paremes.put("OldVerificationCode", OldVerificationCode);	
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	/**查询用户信息接口**/
	public static ListBean SearchUserInfo(String UserId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchUserInfo");
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json.length());
		ListBean bean = new ListBean();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){	 
					bean.setUserId(jsonObject.getString("UserId"));
					bean.setGuid(jsonObject.getString("Guid"));
					bean.setHeadPic(jsonObject.getString("HeadPic"));
					bean.setHeadPic_T(jsonObject.getString("HeadPic_T"));
					bean.setUserName(jsonObject.getString("UserName"));
					bean.setNickName(jsonObject.getString("NickName"));
					bean.setIsPayPwd(jsonObject.getString("IsPayPwd"));
					bean.setMobile(jsonObject.getString("Mobile"));
					bean.setQQ(jsonObject.getString("QQ"));
					bean.setCash_Amount(jsonObject.getString("Cash_Amount"));
					bean.setFreeze_UnCash_Amount(jsonObject.getString("Freeze_UnCash_Amount"));
					bean.setYTotalPrice(jsonObject.getString("YTotalPrice"));			
					return bean;
				}else{
					Basic.state=state;
				}	
			}
		}
		return null;
	}

	/**忘记支付密码**/
	public static String  PayPwdRecovery    (String UserId,String UserPhone,String VerificationCode,String PayPwd,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "PayPwdRecovery");
		paremes.put("UserId", UserId);
		paremes.put("UserPhone", UserPhone);
		paremes.put("VerificationCode", VerificationCode);
		paremes.put("PayPwd", PayPwd);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**我的-修改用户支付密码**/
	public static String  ModfiyPayPwd    (String UserId,String OriginalPassword,String NewPassword,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "ModfiyPayPwd");
		paremes.put("UserId", UserId);
		paremes.put("OriginalPassword", OriginalPassword);
		paremes.put("NewPassword", NewPassword);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**我的-修改用户密码**/
	public static String  ModfiyPwd    (String UserId,String OriginalPassword,String NewPassword,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "ModfiyPwd");
		paremes.put("UserId", UserId);
		paremes.put("OriginalPassword", OriginalPassword);
		paremes.put("NewPassword", NewPassword);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**我的-我的提现列表**/
	public static ArrayList<ListBean> SearchWithdrawalsList(String UserId,int PageIndex,int PageSize,String BeginTime,String EndTime,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchWithdrawalsList");
		paremes.put("UserId", UserId);
		paremes.put("PageIndex", PageIndex);
		paremes.put("PageSize", PageSize);	
		paremes.put("BeginTime", BeginTime);
		paremes.put("EndTime", EndTime);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
		ArrayList<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListBean com = new ListBean(); 
	 
						com.setBankCardNo(bb.getString("BankCardNo"));
						com.setBankCardName(bb.getString("BankCardName"));
						com.setSymbol(bb.getString("Symbol"));	
						com.setAmount(bb.getString("Amount"));	 
						com.setCreate_Time(bb.getString("Create_Time"));	
						com.setState(bb.getString("State"));
						
	    					list.add(com);	
					}
					return list;
				}else{
					Basic.state=state;
				}	
			}
		}
		return null;
	}
	
	/**我的-获取用户充值列表**/
	public static ArrayList<ListBean> SearchRechargeList(String UserId,int PageIndex,int PageSize,String BeginTime,String EndTime,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchRechargeList");
		paremes.put("UserId", UserId);
		paremes.put("PageIndex", PageIndex);
		paremes.put("PageSize", PageSize);	
		paremes.put("BeginTime", BeginTime);
		paremes.put("EndTime", EndTime);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
		ArrayList<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListBean com = new ListBean(); 
	 
						com.setBankCardNo(bb.getString("BankCardNo"));
						com.setBankCardName(bb.getString("BankCardName"));
						com.setAmount(bb.getString("Amount"));
						com.setSymbol(bb.getString("Symbol"));	
						com.setCreate_Time(bb.getString("Create_Time"));	
						com.setState(bb.getString("State"));		
						
	    					list.add(com);	
					}
					return list;
				}else{
					Basic.state=state;
				}	
			}
		}
		return null;
	}
	
	/**我的-冻结明细**/
	public static ArrayList<ListBean> SearchFrozenList(String UserId,int PageIndex,int PageSize,String BeginTime,String EndTime,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchFrozenList");
		paremes.put("UserId", UserId);
		paremes.put("PageIndex", PageIndex);
		paremes.put("PageSize", PageSize);	
		paremes.put("BeginTime", BeginTime);
		paremes.put("EndTime", EndTime);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
		json=getWebService(paremes);
		System.out.println( "--------------json="+json);
		ArrayList<ListBean> list=new ArrayList<ListBean>();
		if (json != ""){         	         
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListBean com = new ListBean(); 
						
						com.setSymbol(bb.getString("Symbol"));
						com.setTran_Type(bb.getString("TranType"));
						com.setSN(bb.getString("SN"));
						com.setOrderID(bb.getString("OrderID"));	
						com.setTranAmount(bb.getString("TranAmount"));	 
						com.setUserId(bb.getString("UserId"));	
						com.setDLId(bb.getString("DLId"));
						com.setDlTitle(bb.getString("DlTitle"));
						com.setCreate_Time(bb.getString("Create_Time"));

						list.add(com);	
					}
					return list;
				}else{
					Basic.state=state;
				}
			}
		}
		return null;
	}
	
	/**我的-获取用户资金流水明细**/
	public static ArrayList<ListBean> SearchFinanceList(String UserId,String TranType,int PageIndex,int PageSize,String BeginTime,String EndTime,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchFinanceList");
		paremes.put("UserId", UserId);
		paremes.put("TranType", TranType);
		paremes.put("PageIndex", PageIndex);
		paremes.put("PageSize", PageSize);	
		paremes.put("BeginTime", BeginTime);
		paremes.put("EndTime", EndTime);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
		json=getWebService(paremes);
		System.out.println( "--------------json="+json);
		ArrayList<ListBean> list=new ArrayList<ListBean>();
		if (json != ""){         	         
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListBean com = new ListBean(); 
						
						com.setSymbol(bb.getString("Symbol"));
						com.setTranType(bb.getString("TranType"));
						com.setSN(bb.getString("SN"));
						com.setChannel_Actual_Amount(bb.getString("Channel_Actual_Amount"));	
						com.setDlTitle(bb.getString("DlTitle"));	
						com.setUserId(bb.getString("UserId"));	 
						com.setCreate_Time(bb.getString("Create_Time"));

						list.add(com);	
					}
					return list;
				}else{
					Basic.state=state;
				}
			}
		}
		return null;
	}
	
	/**查询留言**/
	public static ArrayList<ListBean> SearchLeaveMessage(String OrderId,String UserId,String IsShow,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchLeaveMessage");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		paremes.put("IsShow", IsShow);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
		json=getWebService(paremes);
		System.out.println( "--------------json="+json);
		ArrayList<ListBean> list=new ArrayList<ListBean>();
		if (json != ""){
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListBean com = new ListBean(); 
						
						com.setUserId(bb.getString("UserId"));
						com.setUserName(bb.getString("UserName"));
						com.setContents(bb.getString("Contents"));
						com.setCreatedt(bb.getString("Createdt"));

						list.add(com);	
					}
					return list;
				}
			}
		}
		return null;
	}
	
	/**添加留言**/
	public static String AddLeaveMessage(String OrderId,String UserId,String Contents,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "AddLeaveMessage");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		paremes.put("Contents", Contents);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
		json=getWebService(paremes);
		System.out.println( "--------------json="+json);
		if (json != ""){
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**我的订单详情**/
	public static ListBean SearchMyOrderInfo(String UserId,String OrderId,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchMyOrderInfo");
		paremes.put("UserId", UserId);
		paremes.put("OrderId", OrderId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
		json=getWebService(paremes);
		System.out.println( "--------------json="+json.length());
		if (json != ""){
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				Basic.state=state;
				if(state.equals("yes")){
					ListBean com = new ListBean();
					JSONObject bb = jsonObject.getJSONObject("data");
					com.setOrderId(bb.getString("OrderId"));
					com.setOrderNum(bb.getString("OrderNum"));
					com.setDlTitle(bb.getString("DlTitle"));
					com.setRole(bb.getString("Role"));
					com.setGameName(bb.getString("GameName"));
					com.setCreateDate(bb.getString("CreateDate"));
					com.setUpdateDate(bb.getString("UpdateDate"));
					com.setFinishDate(bb.getString("FinishDate"));
					com.setUserFinishDate(bb.getString("UserFinishDate"));
					com.setDLId(bb.getString("DLId"));
					com.setEfficiencyCost(bb.getString("EfficiencyCost"));
					com.setSafeCost(bb.getString("SafeCost"));
					com.setAccount(bb.getString("Account"));
					com.setPwd(bb.getString("Pwd"));
					com.setCs(bb.getString("Cs"));
					com.setOrderTypeId(bb.getString("OrderTypeId"));
					com.setOrderTypeName(bb.getString("OrderTypeName"));
					com.setAreaName(bb.getString("AreaName"));
					com.setUsername(bb.getString("Username"));
					com.setBondCost(bb.getString("BondCost"));
					com.setHours(bb.getString("Hours"));
					com.setDlCost(bb.getString("DlCost"));
					com.setSurplusHours(bb.getString("SurplusHours"));
					com.setRemark_R(bb.getString("Remark_R"));
					com.setDL_Start(bb.getString("DL_Start"));
					com.setDL_Start_T(bb.getString("DL_Start_T"));
					com.setDL_Progress(bb.getString("DL_Progress"));
					com.setDL_Progress_T(bb.getString("DL_Progress_T"));
					com.setDL_Complete(bb.getString("DL_Complete"));
					com.setDL_Complete_T(bb.getString("DL_Complete_T"));
					com.setTel(bb.getString("Tel"));
					return com;
				}else{
					Basic.state=state;
				}
			}
		}
		return null;
	}
	
	/**发布订单**/
	public static String AddOrders  (String DLId,String UserId,String PayPwd,String DLPwd,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
   
		paremes.put("method", "AddOrders");
		paremes.put("DLId", DLId);
		paremes.put("UserId", UserId);		
		paremes.put("PayPwd", PayPwd);	
		paremes.put("DLPwd", DLPwd);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				return json;
			}
		}
		return null;
	}
	
	/**我的订单**/
	public static ArrayList<ListBean> My_SearchOrder  (String UserId,String OrderTypeId,String KeyWord,String OrderBy,String GameId,String AreaId,String ServerId,String OrderPrice,String GameLevel,String GameCamp,int PageIndex,int PageSize,String Guid,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "MyOrdereList");
		paremes.put("UserId", UserId);
		paremes.put("OrderTypeId", OrderTypeId);	
		paremes.put("KeyWord", KeyWord);	
		paremes.put("OrderBy", OrderBy);	
		paremes.put("GameId", GameId);	
		paremes.put("AreaId", AreaId);	
		paremes.put("ServerId", ServerId);	
		paremes.put("OrderPrice", OrderPrice);	
		paremes.put("GameLevel", GameLevel);
		paremes.put("GameCamp", GameCamp);
		paremes.put("PageIndex", PageIndex+"");
		paremes.put("PageSize", PageSize+"");
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json = null;
		json = getWebService(paremes);
		System.out.println("--------------json=" + json);
		ArrayList<ListBean> list = new ArrayList<ListBean>();
		if (json != "") {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && jsonObject instanceof JSONObject) {
				String state = jsonObject.getString("state");
				String msg = jsonObject.getString("msg");
				if (state.equals("yes")) {
					JSONArray characterList = jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) {
						JSONObject bb = characterList.getJSONObject(a);
						ListBean com = new ListBean();

						// OrderId
						com.setOrderId(bb.getString("OrderId"));
						// OrderNum
						com.setOrderNum(bb.getString("OrderNum"));
						// DlTitle
						com.setDlTitle(bb.getString("DlTitle"));
						// Role
						com.setRole(bb.getString("Role"));
						// OrderTypeId
						com.setOrderTypeId(bb.getString("OrderTypeId"));
						// OrderTypeName
						com.setOrderTypeName(bb.getString("OrderTypeName"));
						// AreaName
						com.setAreaName(bb.getString("AreaName"));
						// Username
						com.setUsername(bb.getString("Username"));
						// BondCost
						com.setBondCost(bb.getString("BondCost"));
						// Hours
						com.setHours(bb.getString("Hours"));
						// DlCost
						com.setDlCost(bb.getString("DlCost"));
						// SurplusHours
						com.setSurplusHours(bb.getString("SurplusHours"));							
						list.add(com);
					}
					return list;
				}else{
					Basic.state = state;
				}
				}
			}	
		return null;
		}
	
	/**获取订单信息**/
	public static ListBean SearchOrderInfo(String DLId,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchOrderInfo");
		paremes.put("DLId", DLId);	
		paremes.put("Key", Key);
		String json = null;
		json = getWebService(paremes);
		System.out.println("--------------json=" + json.length());
		if (json != "") {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && jsonObject instanceof JSONObject) {
				String state = jsonObject.getString("state");
				String msg = jsonObject.getString("msg");
				Basic.state = state;
				if (state.equals("yes")) {
					JSONObject bb = jsonObject.getJSONObject("data");
					ListBean com = new ListBean();
					// DlTitle
					com.setDlTitle(bb.getString("DlTitle"));
					// DlNum
					com.setDlNum(bb.getString("DlNum"));
					// CreateDate
					com.setCreateDate(bb.getString("CreateDate"));
					// GameName
					com.setGameName(bb.getString("GameName"));
					// AreaServerName
					com.setAreaServerName(bb.getString("AreaServerName"));
					// Dl_Hour
					com.setDl_Hour(bb.getString("Dl_Hour"));
					// EfficiencyCost
					com.setEfficiencyCost(bb.getString("EfficiencyCost"));
					// SafeCost
					com.setSafeCost(bb.getString("SafeCost"));
					// OrderState
					com.setOrderState(bb.getString("OrderState"));
					// OrderStateName
					com.setOrderStateName(bb.getString("OrderStateName"));
					// Username
					com.setUsername(bb.getString("Username"));
					// Remark_R
					com.setRemark_R(bb.getString("Remark_R"));
					// DLPwd
					com.setDLPwd(bb.getString("DLPwd"));
					return com;
				}else{
					Basic.state = state;
				}
				}
			}
		return null;
		}
	
	/**搜索订单**/
	public static ArrayList<ListBean> SearchOrder (String KeyWord,String OrderType,String OrderBy,String GameId,String AreaId,String ServerId,String OrderPrice,String GameLevel,String GameCamp,int PageIndex,int PageSize,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchOrder");
		paremes.put("KeyWord", KeyWord);	
		paremes.put("OrderType", OrderType);	
		paremes.put("OrderBy", OrderBy);	
		paremes.put("GameId", GameId);	
		paremes.put("AreaId", AreaId);	
		paremes.put("ServerId", ServerId);	
		paremes.put("OrderPrice", OrderPrice);	
		paremes.put("GameLevel", GameLevel);
		paremes.put("GameCamp", GameCamp);
		paremes.put("PageIndex", PageIndex+"");
		paremes.put("PageSize", PageSize+"");
		paremes.put("Key", Key);
		System.out.println( "--------------KeyWord="+KeyWord+"");
		String json = null;
		json = getWebService(paremes);
		System.out.println("--------------json=" + json);
		ArrayList<ListBean> list = new ArrayList<ListBean>();
		if (json != "") {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && jsonObject instanceof JSONObject) {
				String state = jsonObject.getString("state");
				String msg = jsonObject.getString("msg");
				if (state.equals("yes")) {
					JSONArray characterList = jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) {
						JSONObject bb = characterList.getJSONObject(a);
						ListBean com = new ListBean();

						// DLId
						com.setDLId(bb.getString("DLId"));
						// DlTitle
						com.setDlTitle(bb.getString("DlTitle"));
						// AreaName
						com.setAreaName(bb.getString("AreaName"));
						// Username
						com.setUsername(bb.getString("Username"));
						// BondCost
						com.setBondCost(bb.getString("BondCost"));
						// Hours
						com.setHours(bb.getString("Hours"));
						// DlCost
						com.setDlCost(bb.getString("DlCost"));							
						list.add(com);
					}
					return list;
				}else{
					Basic.state = state;
				}
				}
			}	
		return null;
		}
	
	/**获取区服**/
	public static ArrayList<ListModel> SearchAreaList  (String GameId,String AreaId,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchAreaList");
		paremes.put("GameId", GameId);
		paremes.put("AreaId", AreaId);		
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        ArrayList<ListModel> list_qf=new ArrayList<ListModel>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					JSONArray characterList= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList.length(); a++) { 
						JSONObject bb = characterList.getJSONObject(a);	 
						ListModel com = new ListModel(); 
	 
						com.setAreaId(bb.getString("AreaId"));
						com.setAreaName(bb.getString("AreaName"));
						
	    					list_qf.add(com);	
					}
					return list_qf;
				}else{
					Basic.state=state;
				}	
			}
		}
		return null;
	}
	
	/**获取游戏列表**/
	public static ArrayList<ArrayList<ListBean>>  SearchBasicData  (String Key) throws JSONException{
		JSONObject paremes= new JSONObject();
		
		paremes.put("method", "SearchBasicData");
		paremes.put("Key", Key);		
		String json=null;
        json=getWebService(paremes);

        ArrayList<ArrayList<ListBean>> list_all =new ArrayList<ArrayList<ListBean>>();
        System.out.println( "--------------json="+json);
        if (json != ""){ 
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					

					ArrayList<ListBean> list_game=new ArrayList<ListBean>();
					JSONArray characterList= jsonObject.getJSONArray("game");
					for (int a = 0; a < characterList.length(); a++) { 
						ListBean com = new ListBean(); 
						
						JSONObject bb = characterList.getJSONObject(a);	 	 	
	 
						com.setGameId(bb.getString("GameId"));
						com.setGameName(bb.getString("GameName"));
						JSONArray characterList2= bb.getJSONArray("Area");
						ArrayList<ListModel> list_model = new ArrayList<ListModel>();
						for (int b = 0; b < characterList2.length(); b++) { 
							ListModel lis = new ListModel(); 
							
							JSONObject nn = characterList2.getJSONObject(b);	 	
		 
							lis.setAreaId(nn.getString("AreaId"));
							lis.setAreaName(nn.getString("AreaName"));
							list_model.add(lis);
						}
						com.setList(list_model);
	    					list_game.add(com);	
					}
					ArrayList<ListBean> list_order=new ArrayList<ListBean>();
					JSONArray characterList99= jsonObject.getJSONArray("order");
					for (int a = 0; a < characterList99.length(); a++) { 
						ListBean com = new ListBean(); 
						JSONObject bb = characterList99.getJSONObject(a);	
						
						com.setConfigId(bb.getString("ConfigId"));
						com.setConfigName(bb.getString("ConfigName"));	
						
						list_order.add(com);	
					}
					ArrayList<ListBean> list_price=new ArrayList<ListBean>();
					JSONArray characterList999= jsonObject.getJSONArray("price");
					for (int a = 0; a < characterList999.length(); a++) { 
						ListBean com = new ListBean(); 
						JSONObject bb = characterList999.getJSONObject(a);	
						
						com.setConfigId(bb.getString("ConfigId"));
						com.setConfigName(bb.getString("ConfigName"));	
						
						list_price.add(com);	
					}
					ArrayList<ListBean> list_data=new ArrayList<ListBean>();
					JSONArray characterList4= jsonObject.getJSONArray("data");
					for (int a = 0; a < characterList4.length(); a++) { 
						ListBean com = new ListBean(); 
						JSONObject bb = characterList4.getJSONObject(a);	
						
						com.setConfigId(bb.getString("ConfigId"));
						com.setConfigName(bb.getString("ConfigName"));	
						
						list_data.add(com);	
					}
					ArrayList<ListBean> list_orderType=new ArrayList<ListBean>();
					JSONArray characterList5= jsonObject.getJSONArray("orderType");
					for (int a = 0; a < characterList5.length(); a++) { 
						ListBean com = new ListBean(); 
						JSONObject bb = characterList5.getJSONObject(a);	
						
						com.setOrderTypeId(bb.getString("OrderTypeId"));
						com.setOrderTypeName(bb.getString("OrderTypeName"));	
						
						list_orderType.add(com);	
					}
					ArrayList<ListBean> list_camp=new ArrayList<ListBean>();
					JSONArray characterList6= jsonObject.getJSONArray("camp");
					for (int a = 0; a < characterList6.length(); a++) { 
						ListBean com = new ListBean(); 
						JSONObject bb = characterList6.getJSONObject(a);	
						
						com.setConfigId(bb.getString("ConfigId"));
						com.setConfigName(bb.getString("ConfigName"));	
						
						list_camp.add(com);	
					}
					list_all.add(list_game);
					list_all.add(list_order);
					list_all.add(list_price);
					list_all.add(list_data);
					list_all.add(list_orderType);
					list_all.add(list_camp);//各项配置
					
					return list_all;
				}else{
					return list_all;
				}	
			}
		}
		return null;
	}
	
	
	
	
	/**登录**/
	public static String  Login   (String UserName,String UserPwd,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "UserLogin");
		paremes.put("UserName", UserName);	
		paremes.put("UserPwd", UserPwd);	
		paremes.put("Key", Key);	
        String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json.length());
        if (json != ""){ 
        	 JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null&&jsonObject instanceof JSONObject) {						
					String state=jsonObject.getString("state");
					String msg= jsonObject.getString("msg");
					Basic.state=state;					
					return json;
				}
			}
		return null;
	}
	
	/**注册**/
	public static String  Register(String UserPhone,String VerificationCode,String UserPwd,String ExtensionId,String NickName,String PayPwd,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "UserRegister");
		paremes.put("UserPhone", UserPhone);
		paremes.put("VerificationCode", VerificationCode);
		paremes.put("UserPwd", UserPwd);
		paremes.put("ExtensionId", ExtensionId);
		paremes.put("NickName", NickName);
		paremes.put("PayPwd", PayPwd);
		paremes.put("Key", Key);	
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){ 
        	 JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null&&jsonObject instanceof JSONObject) {						
					String state=jsonObject.getString("state");
					String msg= jsonObject.getString("msg");				
					return json;
				}
			}
		return null;
	}
	
	/**获取验证码**/
	public static String  GetCode (String UserPhone,String CodeType,String Key) throws JSONException{
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SendVerificationCode");
		paremes.put("UserPhone", UserPhone);	
		paremes.put("CodeType", CodeType);	
		paremes.put("Key", Key);	
		System.out.println( "------------------paremes="+paremes);
        String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        if (json != ""){         	         
        	 JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null&&jsonObject instanceof JSONObject) {						
					String state=jsonObject.getString("state");
					String msg= jsonObject.getString("msg");				
					return json;
				}
			}
		return null;
	}
	
	
	private static String getWebService(JSONObject parames){
        Basic.msg="";
		String url = "http://www.api.example:8080/MobileInterface/AppService.aspx"; 
		
		
		 String json="";
	        try {
	        	Log.i("mlog", "参数0000");

	            URL realUrl = new URL(url);
	            Log.i("mlog", "url:"+url);

	            String content = String.valueOf(parames);
	            // 只记录接口名，不记录密码等参数
	            Log.i("mlog", "参数:"+parames.optString("method"));

	            HttpURLConnection conn = (HttpURLConnection) realUrl
	                    .openConnection();
	            // 设置是否向HttpURLConnection输出
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            // Post请求不能使用缓存
	            conn.setUseCaches(false);
	            // 设置请求方式
	            conn.setRequestMethod("POST");
	            conn.setRequestProperty("Content-Type", "multipart/form-data"); 
	            conn.setRequestProperty("Content-Length", content.getBytes().length+"");
	            

	            //使用 URLConnection 对象的 getOutputStream() 方法来获在 URLConnection 上发送的数据的输出流  
	            OutputStream os = conn.getOutputStream();  
	           
	            //然后将数据通过得到的输出流输出到服务器  
	            os.write(content.getBytes());  
	            //最后关闭流  
	            os.close(); 
	            // 读取服务器端返回的响应 
	            Log.i("mlog", "参数0001");
	            int code=conn.getResponseCode();
	            	Log.i("mlog", "参数0002");
		            if (code== 200){
			            InputStream	is = conn.getInputStream();		
		                json=readString(is);
		                is.close();
		                // 只记录长度，不记录返回的密码、令牌等内容
		                Log.i("mlog", "json:"+json.length());			           
		              }else{	              
		            	  Basic.msg="服务器链接中断,请稍后再试";
		            	Log.i("mlog", "数据提交失败");
		             }	
	            
	        } catch (Exception ex) {
	        	
	        	Basic.msg="服务器链接中断,请稍后再试";
	        	Log.i("mlog", "Exception异常："+ ex.getMessage());
	        	
	        }
	            
	        
		return json;
	}
	
	
	//---------------获取网络流---------------------------------------------------
	   /**读取字节数组**/
    public static byte[] readBytes(InputStream is) {
        try {        	
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取字符串
     */
    public static String readString(InputStream is) {
        byte[] buffer = readBytes(is);
        return new String(buffer);
    }
	//---------------获取网络流---------------------------------------------------
	
}
