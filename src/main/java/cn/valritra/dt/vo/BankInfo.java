/*
 * Holds a bank card record, which can also carry a withdrawal amount and time, read from JSON.
 * Identity is the uuid alone: equals and hashCode look only at it, so hash-based collections treat
 * two records with the same uuid as one. The no-argument constructor leaves every field null for
 * the setters to fill.
 */
package cn.valritra.dt.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfo implements Serializable {

	private static final long serialVersionUID = -8683045208852639363L;
	private Long uuid;
	private String bankname;
	private String cardno;
	private String accountname;
	private String bankimg;
	// a withdrawal record also carries its amount and time
	private String applypayment;
	private String applytime;
	
	public BankInfo() {
		super();
	}
	
	public boolean equals(Object o){
		boolean res = false;
		if(o!=null && o instanceof BankInfo){            
			BankInfo bi = (BankInfo)o;
			// Two records are equal exactly when their uuids are equal; bank name, card number and
			// the other fields are ignored.
			res = uuid.equals(bi.uuid);
		}
		return res;
	}
	
	public int hashCode(){
		// A null uuid hashes to 0. Equal non-null uuids give equal hashes, which keeps hashCode
		// consistent with equals.
		return uuid == null ? 0 : uuid.hashCode();
	}
	
	/**
	 * uuid, bankname and cardno are required, and getLong or getString throws JSONException if one
	 * is missing. The other four keys are optional and leave their fields null when missing or
	 * JSON null.
	 */
	public BankInfo(JSONObject json) throws JSONException{

		uuid = json.getLong("uuid");
		bankname = json.getString("bankname");
		cardno = json.getString("cardno");

		if (!json.isNull("accountname")) {
			accountname = json.getString("accountname");
		}
		if (!json.isNull("bankimg")) {
			bankimg = json.getString("bankimg");
		}
		if (!json.isNull("applypayment")) {
			applypayment = json.getString("applypayment");
		}
		if (!json.isNull("applytime")) {
			applytime = json.getString("applytime");
		}
	}

	public Long getUuid() {
		return uuid;
	}
	public void setUuid(Long uuid) {
		this.uuid = uuid;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getAccountname() {
		return accountname;
	}
	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}
	public String getBankimg() {
		return bankimg;
	}
	public void setBankimg(String bankimg) {
		this.bankimg = bankimg;
	}
	/**
	 * applypayment and applytime have no setters, so only the JSON constructor can fill them.
	 */
	public String getApplypayment() {
		return applypayment;
	}
	public String getApplytime() {
		return applytime;
	}
	
}
