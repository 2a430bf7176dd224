/*
 * Wraps a remote JSON service as a set of static request methods for bank cards, withdrawals,
 * accounts, order hosting, messages and game lookup data. Each public method builds a JSONObject
 * whose "method" entry names the remote operation, adds its arguments, and passes it to
 * getWebService. getWebService POSTs the JSON text to one fixed endpoint and returns the response
 * body, or the empty literal when the call fails; readBytes and readString turn the response
 * stream into that text. The caller then parses the text, reads "state" and "msg", and either
 * returns the raw text or maps the "data" part into ListBean or ListModel objects. Besides return
 * values, results travel through the static fields Basic.msg and Basic.state, which getWebService
 * and some callers overwrite on every request.
 */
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

/**
 * Holds no instance state; every member is static, so all callers share the Basic.msg and
 * Basic.state side channels. Each public method performs blocking network I/O inside
 * getWebService, and on Android an HTTP call on the main thread throws
 * NetworkOnMainThreadException, which getWebService catches and reports as a failed call. Callers
 * therefore need to run these methods off the UI thread. They should read Basic.msg or Basic.state
 * right after their own call, before another request overwrites them.
 */
public class DataBase {	

	/**删除银行卡**/
	public static String DeleteUserCard(String ID,String UserId,String Guid,String Key) throws JSONException{
		// Follows the pattern used by every String-returning method here: send the request, and if
		// the reply parses as a JSON object with "state" and "msg" keys, return the reply text
		// unchanged whatever the state value is. The caller must check "state" itself. A null
		// result means the transport failed and Basic.msg holds the error text. A reply that is
		// not a JSON object, or that lacks either key, makes this method throw JSONException.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "DeleteUserCard");
		paremes.put("ID", ID);
		paremes.put("UserId", UserId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        // getWebService never returns null: it returns either the response body or the "" literal
        // it was initialised with, so later json.length() calls cannot hit a null.
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        // Compares references, not contents. On a failed call getWebService returns its ""
        // literal, which is the same interned object as this "", so the test is false and the
        // method returns null. An empty body read from the server is a separate String object, so
        // it passes this test, and the JSONObject constructor below then throws JSONException to
        // the caller.
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			// Once the constructor has returned without throwing, jsonObject is a non-null
			// JSONObject, so this branch is taken whenever parsing succeeds.
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				// getString throws JSONException when the key is missing, so a reply without
				// "state" or "msg" escapes as an exception rather than a null return.
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");	
				// Returns the whole reply text, including any "data" part, so the caller can read
				// whichever fields this operation sends back.
				return json;
			}
		}
		// Reached only when getWebService returned its failure literal; Basic.msg has already been
		// set to the connection error text.
		return null;
	}
	
	/**查询银行卡**/
	public static List<ListBean>  SearchUserBank  (String UserId,String Guid,String Key) throws JSONException{
		// Returns one ListBean per card when state is exactly "yes", and null in every other case.
		// That covers transport failure and any other state value. Unlike several list methods
		// below, it leaves Basic.state untouched, so a null here does not tell the caller why the
		// call failed.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchUserBank");
		paremes.put("UserId", UserId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
		// Built before the response is checked but returned only on the "yes" path, so callers
		// never receive a partly filled list.
		List<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				// Exact, case-sensitive match: a state of "Yes" or "no" both fall through to the
				// null return.
				if(state.equals("yes")){
					// getJSONArray throws JSONException if "data" is absent or is not an array,
					// even when state is "yes".
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) {
						JSONObject item = dataArray.getJSONObject(a);
						
						ListBean bean = new ListBean();
						// Num records the card's position in the reply, for example 0, 1 and 2 for
						// a three-card array, so callers can map a selected row back to its
						// ordinal.
						bean.setNum(a);
						// Each of these getString calls throws if an item lacks the key, which
						// aborts the whole list rather than skipping that card.
						bean.setID(item.getString("ID"));
						bean.setBankName(item.getString("BankName"));
						bean.setBankCardNo(item.getString("BankCardNo"));
						bean.setBankCardName(item.getString("BankCardName"));												
		
	    					list.add(bean);	
					}
					// An empty "data" array yields an empty list, not null, which lets callers
					// tell "no cards bound" apart from a failed request.
					return list;
				}				
			}
		}
		return null;
	}
	
	/**添加绑定银行**/
	public static String  SaveUserBank  (String UserId,String BankCode,String BankName,String BankCardNo,String Guid,String Key) throws JSONException{
		// Same raw-reply contract as DeleteUserCard; BankCode is forwarded alongside the display
		// name and card number, and none of the values is checked locally.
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
		// Needs only Key, with no user or session argument, and returns the bank options as
		// ConfigId/ConfigName pairs; null unless state is "yes".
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) {
						JSONObject item = dataArray.getJSONObject(a);
						
						ListBean bean = new ListBean();
						// Only these two fields are filled; every other ListBean property stays at
						// its default, so UI code must not read bank-card fields from these beans.
						bean.setConfigId(item.getString("ConfigId"));
						bean.setConfigName(item.getString("ConfigName"));
		
	    					list.add(bean);	
					}
					// An empty "data" array gives an empty list rather than null.
					return list;
				}				
			}
		}
		return null;
	}
	
	
	/**提现提交**/
	public static String UserWithDraw(String UserId,String BankName,String BankCardNo,String Amount,String Guid,String Key) throws JSONException{
		// Same raw-reply contract as DeleteUserCard; the caller decides from the returned "state"
		// whether the withdrawal was accepted.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "UserWithDraw");
		paremes.put("UserId", UserId);
		paremes.put("BankName", BankName);
		paremes.put("BankCardNo", BankCardNo);
		// Amount travels as a string exactly as given, with no parsing or range check in this
		// method; any format rules are applied by the remote service.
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
		// The "method" value must match the remote operation name character for character,
		// including its spelling, or the server will not recognise the request.
		JSONObject paremes= new JSONObject();	
        
		// Sends the real name and CardNum together in one request, so both must be supplied for
		// the same call.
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
		// Returns the raw reply; the authentication status fields are left in the text for the
		// caller to read.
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
		// Carries no Guid or UserId, only the phone, verification code and new password, so it can
		// run before the user is logged in.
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
		// Besides returning the raw reply, records the reply's state in Basic.state for any parsed
		// response, whether or not the payment succeeded.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "PayOrder");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		// The payment password is sent in the request body as plain JSON text next to the order
		// and user ids.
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
				// Written before returning, so code reading Basic.state afterwards sees this
				// call's outcome, such as "yes" or any other state the server sends.
				Basic.state =state;
				return json;
			}
		}
		return null;
	}
	
	/**托管完成**/
	public static String  OrderComplete  (String OrderId,String UserId,String Guid,String Key) throws JSONException{
		// Same raw-reply contract as DeleteUserCard; Basic.state is not touched here, unlike
		// PayOrder.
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
		// Sends only the order, user and UploadType values; getWebService posts nothing but the
		// JSON text, so no image bytes travel through this call.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "UploadCompleteImage");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);
		// UploadType is forwarded verbatim; its allowed values are defined by the remote service.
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
		// DlCost and BondCost are passed as strings without conversion, together with a free-text
		// Remark, and the raw reply is returned for the caller to inspect.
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
		// Like PayOrder, stores the parsed reply's state in Basic.state on every parsed response
		// before returning the raw text.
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
				// Overwrites any earlier state value, so only the most recent of PayOrder,
				// OrderRefuse, OrderSuccess and similar calls is visible afterwards.
				Basic.state =state;
				return json;
			}
		}
		return null;
	}
	
	/**接受托管**/
	public static String  OrderSuccess   (String OrderId,String UserId,String Guid,String Key) throws JSONException{
		// Same contract as OrderRefuse: raw reply returned, Basic.state set whenever the reply
		// parses.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderSuccess");
		paremes.put("OrderId", OrderId);
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		// Prints the complete parameter object to standard output before the request is made.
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
		// Same raw-reply contract as DeleteUserCard, with no Basic.state update.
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
		// Returns the raw reply; the negotiation details stay in the JSON text for the caller to
		// parse.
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
		// Sends both DLId and SN for the order being claimed; the raw reply tells the caller
		// whether the claim succeeded.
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
		// Returns an ArrayList of revocation entries when state is "yes", otherwise null, and does
		// not set Basic.state.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "OrderRevokeHistory");
		paremes.put("DLId", DLId);		
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        System.out.println( "--------------json="+json);
        // Only returned on the "yes" path; an empty "data" array still yields an empty list.
        ArrayList<ListBean> list=new ArrayList<ListBean>();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListBean bean = new ListBean(); 
	 
						// All nine keys must be present in every item, or getString throws and the
						// whole history is lost to a JSONException.
						bean.setCreater(item.getString("Creater"));
						bean.setCreateTime(item.getString("CreateTime"));
						bean.setDlCost(item.getString("DlCost"));	
						bean.setResult(item.getString("Result"));	 
						bean.setChannelText(item.getString("ChannelText"));	
						bean.setDepositText(item.getString("DepositText"));
						bean.setChannelAmount(item.getString("ChannelAmount"));
						bean.setDepositAmount(item.getString("DepositAmount"));
						// The key "ProRemrak" is read exactly as spelled; the setter name follows
						// that spelling.
						bean.setProRemrak(item.getString("ProRemrak"));
						
	    					list.add(bean);	
					}
					return list;
				}				
			}
		}
		return null;
	}
	
	/**修改用户信息**/
	public static String ModfiyUserInfo     (String UserId,String ParameKey,String ParameValue,String VerificationCode,String OldVerificationCode,String Guid,String Key) throws JSONException{
		// Updates one profile field per call: ParameKey names the field and ParameValue carries
		// its new value, with both the new and the old verification codes forwarded for the server
		// to check.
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
		// Fills a single ListBean from the top-level reply rather than from a "data" member. It
		// returns the bean only when state is "yes". Otherwise it stores the state in Basic.state
		// and returns null; a transport failure also returns null but leaves Basic.state
		// unchanged.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchUserInfo");
		paremes.put("UserId", UserId);		
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
        json=getWebService(paremes);
        // Only the length is printed; json cannot be null here because getWebService returns "" on
        // failure.
        System.out.println( "--------------json="+json.length());
		// Created before the check but returned only on success, so callers never see a
		// half-filled bean.
		ListBean bean = new ListBean();
        if (json != ""){         	         
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){	 
					// These keys sit beside "state" and "msg" in the same object, so a successful
					// reply must carry all twelve of them or getString throws.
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
					// Only the non-"yes" path records the state, so after a successful call
					// Basic.state still holds whatever an earlier request left there.
					Basic.state=state;
				}	
			}
		}
		return null;
	}

	/**忘记支付密码**/
	public static String  PayPwdRecovery    (String UserId,String UserPhone,String VerificationCode,String PayPwd,String Guid,String Key) throws JSONException{
		// Raw-reply contract; combines user id, phone and verification code to set a new PayPwd.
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
		// Sends the old and new payment passwords. It matches ModfiyPwd exactly except for the
		// "method" value, so the two operations differ only on the server side.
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
		// Same parameters as ModfiyPayPwd but targets the login password through a different
		// "method" value.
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
		// Returns one page of withdrawals as an ArrayList when state is "yes". On any other state
		// it records the state in Basic.state and returns null; a transport failure also returns
		// null.
		JSONObject paremes= new JSONObject();	
        
		paremes.put("method", "SearchWithdrawalsList");
		paremes.put("UserId", UserId);
		// put with an int stores a JSON number, so the request carries "PageIndex":1 rather than
		// "PageIndex":"1"; My_SearchOrder and SearchOrder send the same fields as strings instead.
		paremes.put("PageIndex", PageIndex);
		paremes.put("PageSize", PageSize);	
		// BeginTime and EndTime are forwarded as given; their format is whatever the remote
		// service accepts.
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListBean bean = new ListBean(); 
	 
						bean.setBankCardNo(item.getString("BankCardNo"));
						bean.setBankCardName(item.getString("BankCardName"));
						bean.setSymbol(item.getString("Symbol"));	
						bean.setAmount(item.getString("Amount"));	 
						bean.setCreate_Time(item.getString("Create_Time"));	
						bean.setState(item.getString("State"));
						
	    					list.add(bean);	
					}
					return list;
				}else{
					// Lets the caller see why the list is null, for example a state other than
					// "yes", as long as the reply parsed.
					Basic.state=state;
				}	
			}
		}
		return null;
	}
	
	/**我的-获取用户充值列表**/
	public static ArrayList<ListBean> SearchRechargeList(String UserId,int PageIndex,int PageSize,String BeginTime,String EndTime,String Guid,String Key) throws JSONException{
		// Mirrors SearchWithdrawalsList in parameters, item fields and null handling, differing
		// only in the "method" value sent.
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListBean bean = new ListBean(); 
	 
						bean.setBankCardNo(item.getString("BankCardNo"));
						bean.setBankCardName(item.getString("BankCardName"));
						bean.setAmount(item.getString("Amount"));
						bean.setSymbol(item.getString("Symbol"));	
						bean.setCreate_Time(item.getString("Create_Time"));	
						bean.setState(item.getString("State"));		
						
	    					list.add(bean);	
					}
					// An empty "data" array gives an empty list rather than null.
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
		// Same page and date parameters as the withdrawal list, but each item also carries order
		// identifiers and a transaction amount.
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListBean bean = new ListBean(); 
						
						bean.setSymbol(item.getString("Symbol"));
						// The reply key is "TranType" but it is stored through setTran_Type, a
						// different setter from the setTranType used in SearchFinanceList; code
						// reading these beans must use the matching getter.
						bean.setTran_Type(item.getString("TranType"));
						bean.setSN(item.getString("SN"));
						bean.setOrderID(item.getString("OrderID"));	
						bean.setTranAmount(item.getString("TranAmount"));	 
						bean.setUserId(item.getString("UserId"));	
						bean.setDLId(item.getString("DLId"));
						bean.setDlTitle(item.getString("DlTitle"));
						bean.setCreate_Time(item.getString("Create_Time"));

						list.add(bean);	
					}
					// Empty "data" gives an empty list; non-"yes" goes to the branch below and
					// yields null.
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
		// Adds a TranType filter to the page and date parameters; the reply's "TranType" is stored
		// with setTranType.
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListBean bean = new ListBean(); 
						
						bean.setSymbol(item.getString("Symbol"));
						bean.setTranType(item.getString("TranType"));
						bean.setSN(item.getString("SN"));
						// Reads Channel_Actual_Amount rather than the TranAmount used by the
						// frozen list, so the two bean lists expose different amount fields.
						bean.setChannel_Actual_Amount(item.getString("Channel_Actual_Amount"));	
						bean.setDlTitle(item.getString("DlTitle"));	
						bean.setUserId(item.getString("UserId"));	 
						bean.setCreate_Time(item.getString("Create_Time"));

						list.add(bean);	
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
		// Fetches the messages attached to one order, with IsShow forwarded verbatim. It returns
		// null for any state other than "yes" without setting Basic.state.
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListBean bean = new ListBean(); 
						
						bean.setUserId(item.getString("UserId"));
						bean.setUserName(item.getString("UserName"));
						bean.setContents(item.getString("Contents"));
						bean.setCreatedt(item.getString("Createdt"));

						list.add(bean);	
					}
					// An order with no messages yields an empty list, not null.
					return list;
				}
			}
		}
		return null;
	}
	
	/**添加留言**/
	public static String AddLeaveMessage(String OrderId,String UserId,String Contents,String Guid,String Key) throws JSONException{
		// Raw-reply contract; Contents is sent as given, with no length or emptiness check here.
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
		// Reads "data" as a single object, not an array. Basic.state is assigned for every parsed
		// reply, so on success it becomes "yes". Returns the filled bean when state is "yes" and
		// null otherwise.
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SearchMyOrderInfo");
		paremes.put("UserId", UserId);
		paremes.put("OrderId", OrderId);
		paremes.put("Guid", Guid);
		paremes.put("Key", Key);
		String json=null;
		json=getWebService(paremes);
		// Prints only the length; getWebService's non-null guarantee keeps this call from
		// throwing.
		System.out.println( "--------------json="+json.length());
		if (json != ""){
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");
				// Set before the branch, so the assignment in the else below stores the same value
				// again.
				Basic.state=state;
				if(state.equals("yes")){
					ListBean bean = new ListBean();
					// getJSONObject throws JSONException if "data" is an array or missing, even
					// when state is "yes".
					JSONObject item = jsonObject.getJSONObject("data");
					bean.setOrderId(item.getString("OrderId"));
					bean.setOrderNum(item.getString("OrderNum"));
					bean.setDlTitle(item.getString("DlTitle"));
					bean.setRole(item.getString("Role"));
					bean.setGameName(item.getString("GameName"));
					bean.setCreateDate(item.getString("CreateDate"));
					bean.setUpdateDate(item.getString("UpdateDate"));
					bean.setFinishDate(item.getString("FinishDate"));
					bean.setUserFinishDate(item.getString("UserFinishDate"));
					bean.setDLId(item.getString("DLId"));
					bean.setEfficiencyCost(item.getString("EfficiencyCost"));
					bean.setSafeCost(item.getString("SafeCost"));
					bean.setAccount(item.getString("Account"));
					// The bean receives the order's Account and Pwd values straight from the
					// reply, along with the progress image fields that follow.
					bean.setPwd(item.getString("Pwd"));
					bean.setCs(item.getString("Cs"));
					bean.setOrderTypeId(item.getString("OrderTypeId"));
					bean.setOrderTypeName(item.getString("OrderTypeName"));
					bean.setAreaName(item.getString("AreaName"));
					bean.setUsername(item.getString("Username"));
					bean.setBondCost(item.getString("BondCost"));
					bean.setHours(item.getString("Hours"));
					bean.setDlCost(item.getString("DlCost"));
					bean.setSurplusHours(item.getString("SurplusHours"));
					bean.setRemark_R(item.getString("Remark_R"));
					bean.setDL_Start(item.getString("DL_Start"));
					bean.setDL_Start_T(item.getString("DL_Start_T"));
					bean.setDL_Progress(item.getString("DL_Progress"));
					bean.setDL_Progress_T(item.getString("DL_Progress_T"));
					bean.setDL_Complete(item.getString("DL_Complete"));
					bean.setDL_Complete_T(item.getString("DL_Complete_T"));
					bean.setTel(item.getString("Tel"));
					// Every one of these keys must exist in "data", otherwise getString throws and
					// no bean is returned.
					return bean;
				}else{
					Basic.state=state;
				}
			}
		}
		return null;
	}
	
	/**发布订单**/
	public static String AddOrders  (String DLId,String UserId,String PayPwd,String DLPwd,String Guid,String Key) throws JSONException{
		// Raw-reply contract; sends both the payment password and the order password, DLPwd, in
		// the same JSON body.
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
		// Lists the user's own orders with the same filters as SearchOrder plus UserId and session
		// values. It returns a list when state is "yes"; otherwise it sets Basic.state and returns
		// null.
		JSONObject paremes= new JSONObject();	
		
		// The remote operation name is "MyOrdereList", not the Java method name, and it must stay
		// spelled this way to reach that operation.
		paremes.put("method", "MyOrdereList");
		paremes.put("UserId", UserId);
		// Filter arguments are forwarded as given; this method does not treat empty or null values
		// specially.
		paremes.put("OrderTypeId", OrderTypeId);	
		paremes.put("KeyWord", KeyWord);	
		paremes.put("OrderBy", OrderBy);	
		paremes.put("GameId", GameId);	
		paremes.put("AreaId", AreaId);	
		paremes.put("ServerId", ServerId);	
		paremes.put("OrderPrice", OrderPrice);	
		paremes.put("GameLevel", GameLevel);
		paremes.put("GameCamp", GameCamp);
		// Concatenation with "" sends the page values as JSON strings, for example PageIndex 3
		// becomes "3", unlike the numeric paging in SearchWithdrawalsList.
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
					JSONArray dataArray = jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) {
						JSONObject item = dataArray.getJSONObject(a);
						ListBean bean = new ListBean();

						// OrderId
						bean.setOrderId(item.getString("OrderId"));
						// OrderNum
						bean.setOrderNum(item.getString("OrderNum"));
						// DlTitle
						bean.setDlTitle(item.getString("DlTitle"));
						// Role
						bean.setRole(item.getString("Role"));
						// OrderTypeId
						bean.setOrderTypeId(item.getString("OrderTypeId"));
						// OrderTypeName
						bean.setOrderTypeName(item.getString("OrderTypeName"));
						// AreaName
						bean.setAreaName(item.getString("AreaName"));
						// Username
						bean.setUsername(item.getString("Username"));
						// BondCost
						bean.setBondCost(item.getString("BondCost"));
						// Hours
						bean.setHours(item.getString("Hours"));
						// DlCost
						bean.setDlCost(item.getString("DlCost"));
						// SurplusHours
						bean.setSurplusHours(item.getString("SurplusHours"));							
						// Items missing any of these twelve keys make getString throw, so one
						// malformed order aborts the whole page.
						list.add(bean);
					}
					return list;
				}else{
					// Records the state for callers that need to know why the list came back null.
					Basic.state = state;
				}
				}
			}	
		return null;
		}
	
	/**获取订单信息**/
	public static ListBean SearchOrderInfo(String DLId,String Key) throws JSONException{
		// Looks up one order by DLId alone, with no user or session values, and reads "data" as an
		// object. Basic.state is set whenever the reply parses.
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
				// Assigned before the branch, so the else below writes the same value again and a
				// successful call leaves "yes" in Basic.state.
				Basic.state = state;
				if (state.equals("yes")) {
					JSONObject item = jsonObject.getJSONObject("data");
					ListBean bean = new ListBean();
					// DlTitle
					bean.setDlTitle(item.getString("DlTitle"));
					// DlNum
					bean.setDlNum(item.getString("DlNum"));
					// CreateDate
					bean.setCreateDate(item.getString("CreateDate"));
					// GameName
					bean.setGameName(item.getString("GameName"));
					// AreaServerName
					bean.setAreaServerName(item.getString("AreaServerName"));
					// Dl_Hour
					bean.setDl_Hour(item.getString("Dl_Hour"));
					// EfficiencyCost
					bean.setEfficiencyCost(item.getString("EfficiencyCost"));
					// SafeCost
					bean.setSafeCost(item.getString("SafeCost"));
					// OrderState
					bean.setOrderState(item.getString("OrderState"));
					// OrderStateName
					bean.setOrderStateName(item.getString("OrderStateName"));
					// Username
					bean.setUsername(item.getString("Username"));
					// Remark_R
					bean.setRemark_R(item.getString("Remark_R"));
					// DLPwd
					bean.setDLPwd(item.getString("DLPwd"));
					// The returned bean includes DLPwd from the reply along with the listing
					// fields.
					return bean;
				}else{
					Basic.state = state;
				}
				}
			}
		return null;
		}
	
	/**搜索订单**/
	public static ArrayList<ListBean> SearchOrder (String KeyWord,String OrderType,String OrderBy,String GameId,String AreaId,String ServerId,String OrderPrice,String GameLevel,String GameCamp,int PageIndex,int PageSize,String Key) throws JSONException{
		// Public order search that needs no user or session. The filter key here is "OrderType",
		// whereas My_SearchOrder sends "OrderTypeId", so the two are not interchangeable.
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
		// Paging values go out as strings, as in My_SearchOrder.
		paremes.put("PageIndex", PageIndex+"");
		paremes.put("PageSize", PageSize+"");
		paremes.put("Key", Key);
		// Logs the search keyword to standard output before sending.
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
					JSONArray dataArray = jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) {
						JSONObject item = dataArray.getJSONObject(a);
						ListBean bean = new ListBean();

						// DLId
						bean.setDLId(item.getString("DLId"));
						// DlTitle
						bean.setDlTitle(item.getString("DlTitle"));
						// AreaName
						bean.setAreaName(item.getString("AreaName"));
						// Username
						bean.setUsername(item.getString("Username"));
						// BondCost
						bean.setBondCost(item.getString("BondCost"));
						// Hours
						bean.setHours(item.getString("Hours"));
						// DlCost
						bean.setDlCost(item.getString("DlCost"));							
						// Only seven fields are filled per result; details such as the password or
						// progress images come from SearchMyOrderInfo or SearchOrderInfo.
						list.add(bean);
					}
					return list;
				}else{
					// Non-"yes" replies set Basic.state and fall through to the null return.
					Basic.state = state;
				}
				}
			}	
		return null;
		}
	
	/**获取区服**/
	public static ArrayList<ListModel> SearchAreaList  (String GameId,String AreaId,String Key) throws JSONException{
		// Returns the areas of one game as ListModel objects, not ListBean. It returns null for a
		// non-"yes" state, after storing that state in Basic.state, and also null on transport
		// failure.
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
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						JSONObject item = dataArray.getJSONObject(a);	 
						ListModel area = new ListModel(); 
	 
						area.setAreaId(item.getString("AreaId"));
						area.setAreaName(item.getString("AreaName"));
						
	    					// An empty "data" array gives an empty list.
	    					list_qf.add(area);	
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
		// Loads all lookup data in one call and returns six lists in a fixed order. That order is
		// game, order, price, data, orderType, camp, at indexes 0 to 5. It returns an empty outer
		// list for a parsed reply whose state is not "yes", and null only when the transport
		// failed.
		JSONObject paremes= new JSONObject();
		
		paremes.put("method", "SearchBasicData");
		paremes.put("Key", Key);		
		String json=null;
        json=getWebService(paremes);

        // Created before the check because both the success path and the non-"yes" path return it.
        // The two cases differ only in whether the six inner lists were added.
        ArrayList<ArrayList<ListBean>> list_all =new ArrayList<ArrayList<ListBean>>();
        System.out.println( "--------------json="+json);
        if (json != ""){ 
	        JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null&&jsonObject instanceof JSONObject) {						
				String state=jsonObject.getString("state");
				String msg= jsonObject.getString("msg");				
				if(state.equals("yes")){
					

					ArrayList<ListBean> list_game=new ArrayList<ListBean>();
					// Each game carries its own "Area" array, so the reply is two levels deep; a
					// game without an "Area" key makes getJSONArray throw.
					JSONArray gameArray= jsonObject.getJSONArray("game");
					for (int a = 0; a < gameArray.length(); a++) { 
						ListBean bean = new ListBean(); 
						
						JSONObject item = gameArray.getJSONObject(a);	 	 	
	 
						bean.setGameId(item.getString("GameId"));
						bean.setGameName(item.getString("GameName"));
						JSONArray areaArray= item.getJSONArray("Area");
						// A fresh list per game keeps each game's areas separate; reusing one list
						// across games would give every game the same areas.
						ArrayList<ListModel> list_model = new ArrayList<ListModel>();
						for (int b = 0; b < areaArray.length(); b++) { 
							ListModel area = new ListModel(); 
							
							JSONObject areaJson = areaArray.getJSONObject(b);	 	
		 
							area.setAreaId(areaJson.getString("AreaId"));
							area.setAreaName(areaJson.getString("AreaName"));
							list_model.add(area);
						}
						// The game bean owns its area list, so code that needs the servers for a
						// game reads them from this nested list instead of calling SearchAreaList.
						bean.setList(list_model);
	    					list_game.add(bean);	
					}
					// The "order", "price", "data" and "camp" arrays share the ConfigId/ConfigName
					// item shape and are parsed by identical loops into separate lists.
					ArrayList<ListBean> list_order=new ArrayList<ListBean>();
					JSONArray orderArray= jsonObject.getJSONArray("order");
					for (int a = 0; a < orderArray.length(); a++) { 
						ListBean bean = new ListBean(); 
						JSONObject item = orderArray.getJSONObject(a);	
						
						bean.setConfigId(item.getString("ConfigId"));
						bean.setConfigName(item.getString("ConfigName"));	
						
						list_order.add(bean);	
					}
					ArrayList<ListBean> list_price=new ArrayList<ListBean>();
					JSONArray priceArray= jsonObject.getJSONArray("price");
					for (int a = 0; a < priceArray.length(); a++) { 
						ListBean bean = new ListBean(); 
						JSONObject item = priceArray.getJSONObject(a);	
						
						bean.setConfigId(item.getString("ConfigId"));
						bean.setConfigName(item.getString("ConfigName"));	
						
						list_price.add(bean);	
					}
					ArrayList<ListBean> list_data=new ArrayList<ListBean>();
					JSONArray dataArray= jsonObject.getJSONArray("data");
					for (int a = 0; a < dataArray.length(); a++) { 
						ListBean bean = new ListBean(); 
						JSONObject item = dataArray.getJSONObject(a);	
						
						bean.setConfigId(item.getString("ConfigId"));
						bean.setConfigName(item.getString("ConfigName"));	
						
						list_data.add(bean);	
					}
					ArrayList<ListBean> list_orderType=new ArrayList<ListBean>();
					// Unlike the other config arrays, orderType items use
					// OrderTypeId/OrderTypeName keys.
					JSONArray orderTypeArray= jsonObject.getJSONArray("orderType");
					for (int a = 0; a < orderTypeArray.length(); a++) { 
						ListBean bean = new ListBean(); 
						JSONObject item = orderTypeArray.getJSONObject(a);	
						
						bean.setOrderTypeId(item.getString("OrderTypeId"));
						bean.setOrderTypeName(item.getString("OrderTypeName"));	
						
						list_orderType.add(bean);	
					}
					ArrayList<ListBean> list_camp=new ArrayList<ListBean>();
					JSONArray campArray= jsonObject.getJSONArray("camp");
					for (int a = 0; a < campArray.length(); a++) { 
						ListBean bean = new ListBean(); 
						JSONObject item = campArray.getJSONObject(a);	
						
						bean.setConfigId(item.getString("ConfigId"));
						bean.setConfigName(item.getString("ConfigName"));	
						
						list_camp.add(bean);	
					}
					// Callers index into list_all by position, so changing the order of these adds
					// shifts every index they rely on; for example the camp list is at index 5.
					list_all.add(list_game);
					list_all.add(list_order);
					list_all.add(list_price);
					list_all.add(list_data);
					list_all.add(list_orderType);
					list_all.add(list_camp);//各项配置
					
					return list_all;
				}else{
					// Unlike the other lookup methods, a non-"yes" state returns the still-empty
					// outer list, so callers must check its size as well as null.
					return list_all;
				}	
			}
		}
		return null;
	}
	
	
	
	
	/**登录**/
	public static String  Login   (String UserName,String UserPwd,String Key) throws JSONException{
		// Sends the operation "UserLogin" with the user name and password, stores the parsed state
		// in Basic.state, and returns the raw reply. The caller reads the session values, such as
		// Guid, from that text.
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "UserLogin");
		paremes.put("UserName", UserName);	
		paremes.put("UserPwd", UserPwd);	
		paremes.put("Key", Key);	
        String json=null;
        json=getWebService(paremes);
        // Only the length is logged here, so the reply contents stay out of standard output.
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
		// Sends the operation "UserRegister" with the verification code, both passwords, nickname
		// and ExtensionId. It returns the raw reply without touching Basic.state.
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
		// Sends the operation "SendVerificationCode"; CodeType is forwarded verbatim so the server
		// can choose which kind of code to send.
		JSONObject paremes= new JSONObject();	
		
		paremes.put("method", "SendVerificationCode");
		paremes.put("UserPhone", UserPhone);	
		paremes.put("CodeType", CodeType);	
		paremes.put("Key", Key);	
		// Prints the whole parameter object, including the phone number, before sending.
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
	
	
	/**
	 * Performs one blocking POST to a fixed endpoint with the JSON text as the body. It returns
	 * the body on HTTP 200 and otherwise the "" literal. Failures are reported through Basic.msg,
	 * never through an exception, so the public methods only see JSONException from their own
	 * parsing.
	 */
	private static String getWebService(JSONObject parames){
        // Cleared first so that an empty Basic.msg after the call means no transport error, while
        // a non-empty one belongs to this request.
        Basic.msg="";
		// The same endpoint serves every operation; the server tells operations apart by the
		// "method" field inside the body.
		String url = "http://www.api.example:8080/MobileInterface/AppService.aspx"; 
		
		
		 // This literal is what callers compare against by reference to detect failure, so it must
		 // stay the literal "" rather than a newly built empty String.
		 String json="";
	        try {
	        	// Progress markers in the log show how far a request got before any failure.
	        	Log.i("mlog", "参数0000");

	            URL realUrl = new URL(url);
	            Log.i("mlog", "url:"+url);

	            // String.valueOf calls JSONObject.toString, giving compact JSON text such as
	            // {"method":"SearchBank","Key":"..."} as the request body.
	            String content = String.valueOf(parames);
	            // 只记录接口名，不记录密码等参数
	            Log.i("mlog", "参数:"+parames.optString("method"));

	            // openConnection only creates the connection object; nothing is sent until
	            // getOutputStream below.
	            HttpURLConnection conn = (HttpURLConnection) realUrl
	                    .openConnection();
	            // 设置是否向HttpURLConnection输出
	            conn.setDoInput(true);
	            // Output must be enabled before getOutputStream is called, or that call throws and
	            // the request is reported as failed.
	            conn.setDoOutput(true);
	            // Post请求不能使用缓存
	            conn.setUseCaches(false);
	            // 设置请求方式
	            conn.setRequestMethod("POST");
	            // The body written below is the bare JSON text, not multipart-encoded parts, so
	            // the server endpoint has to read the raw request body.
	            conn.setRequestProperty("Content-Type", "multipart/form-data"); 
	            // Uses the same getBytes conversion as the write below, so the declared length
	            // matches the bytes sent. For example, 40 ASCII characters give "40", while each
	            // non-ASCII character counts as several bytes in UTF-8.
	            conn.setRequestProperty("Content-Length", content.getBytes().length+"");
	            

	            //使用 URLConnection 对象的 getOutputStream() 方法来获在 URLConnection 上发送的数据的输出流  
	            OutputStream os = conn.getOutputStream();  
	           
	            //然后将数据通过得到的输出流输出到服务器  
	            os.write(content.getBytes());  
	            //最后关闭流  
	            os.close(); 
	            // 读取服务器端返回的响应 
	            Log.i("mlog", "参数0001");
	            // Blocks until the server answers; an I/O error or timeout here lands in the catch
	            // below and yields the empty result.
	            int code=conn.getResponseCode();
	            	Log.i("mlog", "参数0002");
		            // Only exactly 200 counts as success; any other status, including other 2xx
		            // codes, is treated as a failure with no body read.
		            if (code== 200){
			            // The stream is read to its end by readString before it is closed.
			            InputStream	is = conn.getInputStream();		
		                // If readBytes fails it returns null, the String constructor in readString
		                // throws NullPointerException, and the catch below turns that into a
		                // failed call.
		                json=readString(is);
		                is.close();
		                // 只记录长度，不记录返回的密码、令牌等内容
		                Log.i("mlog", "json:"+json.length());			           
		              }else{	              
		            	  // json stays "", so the caller's reference check treats this as a failed
		            	  // request and returns null.
		            	  Basic.msg="服务器链接中断,请稍后再试";
		            	Log.i("mlog", "数据提交失败");
		             }	
	            
	        } catch (Exception ex) {
	        	
	        	// Catches every Exception, including NetworkOnMainThreadException and
	        	// malformed-URL errors. Basic.msg is set, and json is returned as it stands:
	        	// normally "", or the body if the failure came after readString had assigned it.
	        	Basic.msg="服务器链接中断,请稍后再试";
	        	Log.i("mlog", "Exception异常："+ ex.getMessage());
	        	
	        }
	            
	        
		// Either the response text or the shared "" literal, never null.
		return json;
	}
	
	
	//---------------获取网络流---------------------------------------------------
	   /**读取字节数组**/
    public static byte[] readBytes(InputStream is) {
        // Reads the stream to its end and returns every byte, or null if any read throws; the
        // caller closes the stream.
        try {        	
            // Reads in chunks of up to 1024 bytes; a 2500-byte body, for instance, might arrive as
            // 1024, 1024 and 452 bytes before read returns -1.
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                // Writes only len bytes, so the unused tail of the buffer from a short read is not
                // copied.
                baos.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes.
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            // The failure is only printed; the null return below is the signal callers see.
            e.printStackTrace();
        }
        // Also covers a failure part-way through reading: bytes already collected are dropped.
        return null;
    }

    /**
     * 读取字符串
     */
    public static String readString(InputStream is) {
        // Passes a null from readBytes straight to the String constructor, which then throws
        // NullPointerException; getWebService's catch handles that case.
        byte[] buffer = readBytes(is);
        // Decodes with the platform default charset, which is UTF-8 on Android, so a response in
        // another encoding would be misread.
        return new String(buffer);
    }
	//---------------获取网络流---------------------------------------------------
	
}
