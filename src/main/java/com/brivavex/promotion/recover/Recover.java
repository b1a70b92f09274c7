/*
 * Persistent record of a password recovery request. It holds the username, old and new password,
 * the chosen question and its answer, creation and resolution dates, and a status code. The status
 * constants index the sts label array, and ques holds the fixed question texts offered for the
 * question field.
 */
package com.brivavex.promotion.recover;

import java.io.Serializable;
import java.util.Date;

public class Recover implements Serializable{

	/**
	 * Status codes run from 0 to 3, and sts[status] gives each code's label, so the two must stay
	 * in the same order.
	 */
	public static int RECOVER_ORC = 0;
	public static int RECOVER_SUC = 1;
	public static int RECOVER_FAI = 2;
	public static int RECOVER_END = 3;
	public static String [] sts = {"初始状态","成功恢复","恢复失败","处理过"};
	
	public static String [] ques = {"你叫什么名字?","你得生日?","你父亲的生日？","你的出生地？"};
	
	
	/**
	 * Left null by both constructors; the persistence layer assigns it on save.
	 */
	private Long id;
	private String username;
	private String oldpwd;
	private String newpwd;
	private Date createdate;
	private Date solvedate;
	/**
	 * Starts at 0, RECOVER_ORC, under the no-argument constructor; RecoverDAO counts and pages
	 * rows with status 0 as unchecked.
	 */
	private int status;
	private String querstion;
	private String answer;
	
	
	public Recover() {
	}

	
	public Recover(String username, String oldpwd, String newpwd,
			Date createdate, Date solvedate, int status,
			String querstion,String answer){
		
		this.username = username;
		this.oldpwd = oldpwd;
		this.newpwd = newpwd;
		this.createdate = createdate;
		this.solvedate = solvedate;
		this.status = status;
		this.querstion = querstion;
		this.answer = answer;
	}


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getOldpwd() {
		return oldpwd;
	}


	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}



	public String getNewpwd() {
		return newpwd;
	}


	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}


	public Date getCreatedate() {
		return createdate;
	}


	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}




	public Date getSolvedate() {
		return solvedate;
	}


	public void setSolvedate(Date solvedate) {
		this.solvedate = solvedate;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public String getQuerstion() {
		return querstion;
	}


	public void setQuerstion(String querstion) {
		this.querstion = querstion;
	}


	public String getAnswer() {
		return answer;
	}


	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
