/*
 * Holds one record returned by the API. Orders, accounts, bank cards, transactions and messages
 * all share this flat type, so any given record fills only some fields. Every field except Num and
 * List is a String, including amounts, prices, hours and dates. Callers must parse those values
 * before doing arithmetic or numeric comparison. String fields that are never set stay null rather
 * than "".
 */
package com.pelnetro.postman.database;

import java.util.ArrayList;

/**
 * 接口返回的一条数据：订单、账户、银行卡、流水、留言等
 */
public class ListBean {
	/**
	 * Account, Amount and the bank fields are kept as the text given; no format or range check is
	 * made here.
	 */
	private String Account;
	private String Amount;
	private String AreaName;
	private String AreaServerName;
	private String BankCardName;
	private String BankCardNo;
	private String BankName;
	private String BondCost;
	/**
	 * Cash_Amount, Channel_Actual_Amount, ChannelAmount, DepositAmount, Freeze_UnCash_Amount,
	 * TranAmount and YTotalPrice are money values held as strings. Parse them before adding or
	 * comparing, since string order is not numeric order: "10" sorts before "9".
	 */
	private String Cash_Amount;
	private String Channel_Actual_Amount;
	private String ChannelAmount;
	private String ChannelText;
	private String ConfigId;
	private String ConfigName;
	private String Contents;
	/**
	 * Create_Time, CreateDate, Createdt and CreateTime are four separate fields. Setting one
	 * leaves the others null, so read the one the record actually carries.
	 */
	private String Create_Time;
	private String CreateDate;
	private String Createdt;
	private String Creater;
	private String CreateTime;
	private String Cs;
	private String DepositAmount;
	private String DepositText;
	/**
	 * DL_Start, DL_Progress and DL_Complete share their names with the preference keys
	 * ScreenShotFrament reads screenshot addresses from. The _T variants are separate fields with
	 * setters but no getters.
	 */
	private String DL_Complete;
	private String DL_Complete_T;
	private String Dl_Hour;
	private String DL_Progress;
	private String DL_Progress_T;
	private String DL_Start;
	private String DL_Start_T;
	private String DlCost;
	private String DLId;
	/**
	 * DlNum is a string; Num is the only int field.
	 */
	private String DlNum;
	private String DLPwd;
	private String DlTitle;
	private String EfficiencyCost;
	private String FinishDate;
	private String Freeze_UnCash_Amount;
	private String GameId;
	private String GameName;
	/**
	 * Guid has a setter but no getter in this class. Basic.IsLogin reads Guid from preferences,
	 * not from here.
	 */
	private String Guid;
	private String HeadPic;
	private String HeadPic_T;
	private String Hours;
	/**
	 * ID is a field of its own, separate from OrderId, DLId, GameId, ConfigId and UserId.
	 */
	private String ID;
	private String IsPayPwd;
	/**
	 * Null until setList is called; each entry is an area held as a ListModel.
	 */
	private ArrayList<ListModel> List;
	private String Mobile;
	private String NickName;
	/**
	 * Defaults to 0 when never set, unlike the String fields, which default to null.
	 */
	private int Num;
	/**
	 * OrderId and OrderID differ only in case and are distinct fields; only OrderId has a getter.
	 */
	private String OrderId;
	private String OrderID;
	private String OrderNum;
	private String OrderState;
	private String OrderStateName;
	private String OrderTypeId;
	private String OrderTypeName;
	private String ProRemrak;
	private String Pwd;
	private String QQ;
	private String Remark_R;
	private String Result;
	private String Role;
	private String SafeCost;
	private String SN;
	/**
	 * This per-record State is separate from the static Basic.state, which holds the last API
	 * response's state.
	 */
	private String State;
	private String SurplusHours;
	private String Symbol;
	private String Tel;
	private String Tran_Type;
	private String TranAmount;
	private String TranType;
	private String UpdateDate;
	private String UserFinishDate;
	private String UserId;
	/**
	 * UserName and Username are likewise two distinct fields, each with its own getter and setter.
	 */
	private String UserName;
	private String Username;
	private String YTotalPrice;

	/**
	 * Getters return the field as stored, or null if it was never set.
	 */
	public String getAccount() {
		return Account;
	}

	/**
	 * Setters store the value as given, null included; no trimming or validation happens here.
	 */
	public void setAccount(String account) {
		Account = account;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getAreaServerName() {
		return AreaServerName;
	}

	public void setAreaServerName(String areaServerName) {
		AreaServerName = areaServerName;
	}

	public String getBankCardName() {
		return BankCardName;
	}

	public void setBankCardName(String bankCardName) {
		BankCardName = bankCardName;
	}

	public String getBankCardNo() {
		return BankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		BankCardNo = bankCardNo;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getBondCost() {
		return BondCost;
	}

	public void setBondCost(String bondCost) {
		BondCost = bondCost;
	}

	public String getCash_Amount() {
		return Cash_Amount;
	}

	public void setCash_Amount(String cash_Amount) {
		Cash_Amount = cash_Amount;
	}

	public String getChannel_Actual_Amount() {
		return Channel_Actual_Amount;
	}

	public void setChannel_Actual_Amount(String channel_Actual_Amount) {
		Channel_Actual_Amount = channel_Actual_Amount;
	}

	public String getChannelAmount() {
		return ChannelAmount;
	}

	public void setChannelAmount(String channelAmount) {
		ChannelAmount = channelAmount;
	}

	/**
	 * ChannelText and DepositText can be set but have no getters, so once stored they are
	 * reachable only from inside this class.
	 */
	public void setChannelText(String channelText) {
		ChannelText = channelText;
	}

	public String getConfigId() {
		return ConfigId;
	}

	public void setConfigId(String configId) {
		ConfigId = configId;
	}

	public String getConfigName() {
		return ConfigName;
	}

	public void setConfigName(String configName) {
		ConfigName = configName;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	public String getCreate_Time() {
		return Create_Time;
	}

	public void setCreate_Time(String create_Time) {
		Create_Time = create_Time;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getCreatedt() {
		return Createdt;
	}

	public void setCreatedt(String createdt) {
		Createdt = createdt;
	}

	public String getCreater() {
		return Creater;
	}

	public void setCreater(String creater) {
		Creater = creater;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getCs() {
		return Cs;
	}

	public void setCs(String cs) {
		Cs = cs;
	}

	public String getDepositAmount() {
		return DepositAmount;
	}

	public void setDepositAmount(String depositAmount) {
		DepositAmount = depositAmount;
	}

	public void setDepositText(String depositText) {
		DepositText = depositText;
	}

	public String getDL_Complete() {
		return DL_Complete;
	}

	public void setDL_Complete(String dL_Complete) {
		DL_Complete = dL_Complete;
	}

	public void setDL_Complete_T(String dL_Complete_T) {
		DL_Complete_T = dL_Complete_T;
	}

	public String getDl_Hour() {
		return Dl_Hour;
	}

	public void setDl_Hour(String dl_Hour) {
		Dl_Hour = dl_Hour;
	}

	public String getDL_Progress() {
		return DL_Progress;
	}

	public void setDL_Progress(String dL_Progress) {
		DL_Progress = dL_Progress;
	}

	public void setDL_Progress_T(String dL_Progress_T) {
		DL_Progress_T = dL_Progress_T;
	}

	public String getDL_Start() {
		return DL_Start;
	}

	public void setDL_Start(String dL_Start) {
		DL_Start = dL_Start;
	}

	public void setDL_Start_T(String dL_Start_T) {
		DL_Start_T = dL_Start_T;
	}

	public String getDlCost() {
		return DlCost;
	}

	public void setDlCost(String dlCost) {
		DlCost = dlCost;
	}

	public String getDLId() {
		return DLId;
	}

	public void setDLId(String dLId) {
		DLId = dLId;
	}

	public String getDlNum() {
		return DlNum;
	}

	public void setDlNum(String dlNum) {
		DlNum = dlNum;
	}

	public String getDLPwd() {
		return DLPwd;
	}

	public void setDLPwd(String dLPwd) {
		DLPwd = dLPwd;
	}

	public String getDlTitle() {
		return DlTitle;
	}

	public void setDlTitle(String dlTitle) {
		DlTitle = dlTitle;
	}

	public String getEfficiencyCost() {
		return EfficiencyCost;
	}

	public void setEfficiencyCost(String efficiencyCost) {
		EfficiencyCost = efficiencyCost;
	}

	public String getFinishDate() {
		return FinishDate;
	}

	public void setFinishDate(String finishDate) {
		FinishDate = finishDate;
	}

	public String getFreeze_UnCash_Amount() {
		return Freeze_UnCash_Amount;
	}

	public void setFreeze_UnCash_Amount(String freeze_UnCash_Amount) {
		Freeze_UnCash_Amount = freeze_UnCash_Amount;
	}

	public String getGameId() {
		return GameId;
	}

	public void setGameId(String gameId) {
		GameId = gameId;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public void setHeadPic(String headPic) {
		HeadPic = headPic;
	}

	public void setHeadPic_T(String headPic_T) {
		HeadPic_T = headPic_T;
	}

	public String getHours() {
		return Hours;
	}

	public void setHours(String hours) {
		Hours = hours;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getIsPayPwd() {
		return IsPayPwd;
	}

	public void setIsPayPwd(String isPayPwd) {
		IsPayPwd = isPayPwd;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list show up in this
	 * bean.
	 */
	public ArrayList<ListModel> getList() {
		return List;
	}

	/**
	 * Keeps the caller's list reference; later changes the caller makes to that list are visible
	 * here.
	 */
	public void setList(ArrayList<ListModel> list) {
		List = list;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getNum() {
		return Num;
	}

	/**
	 * Takes an int, so a count read as text must be converted before calling.
	 */
	public void setNum(int num) {
		Num = num;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	/**
	 * OrderState has only this setter; the readable order status is OrderStateName.
	 */
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}

	public String getOrderStateName() {
		return OrderStateName;
	}

	public void setOrderStateName(String orderStateName) {
		OrderStateName = orderStateName;
	}

	public String getOrderTypeId() {
		return OrderTypeId;
	}

	public void setOrderTypeId(String orderTypeId) {
		OrderTypeId = orderTypeId;
	}

	public String getOrderTypeName() {
		return OrderTypeName;
	}

	public void setOrderTypeName(String orderTypeName) {
		OrderTypeName = orderTypeName;
	}

	public String getProRemrak() {
		return ProRemrak;
	}

	public void setProRemrak(String proRemrak) {
		ProRemrak = proRemrak;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	/**
	 * QQ, SN, Tran_Type and TranType, like Guid and HeadPic, can be set but have no getter here.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getRemark_R() {
		return Remark_R;
	}

	public void setRemark_R(String remark_R) {
		Remark_R = remark_R;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getRole() {
		return Role;
	}

	public void setRole(String role) {
		Role = role;
	}

	public String getSafeCost() {
		return SafeCost;
	}

	public void setSafeCost(String safeCost) {
		SafeCost = safeCost;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getSurplusHours() {
		return SurplusHours;
	}

	public void setSurplusHours(String surplusHours) {
		SurplusHours = surplusHours;
	}

	public String getSymbol() {
		return Symbol;
	}

	public void setSymbol(String symbol) {
		Symbol = symbol;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	/**
	 * Tran_Type and TranType are two fields that differ by an underscore; setting one leaves the
	 * other null.
	 */
	public void setTran_Type(String tran_Type) {
		Tran_Type = tran_Type;
	}

	public String getTranAmount() {
		return TranAmount;
	}

	public void setTranAmount(String tranAmount) {
		TranAmount = tranAmount;
	}

	public void setTranType(String tranType) {
		TranType = tranType;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getUserFinishDate() {
		return UserFinishDate;
	}

	public void setUserFinishDate(String userFinishDate) {
		UserFinishDate = userFinishDate;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getYTotalPrice() {
		return YTotalPrice;
	}

	public void setYTotalPrice(String yTotalPrice) {
		YTotalPrice = yTotalPrice;
	}
}
