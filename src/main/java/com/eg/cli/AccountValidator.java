package com.eg.cli;

import java.io.File;
import java.util.Arrays;

//This class is responsible to validate the input parameters.

public class AccountValidator{
  private String mgrIP, mgrPort, userid, pwd, mgrID, ssl, action;
  Validator v = new Validator();
  /**
   * Creating this builds a full add-mode panel; it is used here only for its validate method.
   */
  AccountController ac = new AccountController();

  //This method is used to validate the each and every input parameter.
  public String validate(String[] args){
	  String commStr = "Please enter the valid";
	  this.init(args);

	  //Check the manager IP / Host name
	  if(this.mgrIP == null || this.mgrIP.length() == 0){
		  return commStr + " Host IP \\ Hostname";
	  }

	  //Check the manager port
	  if(this.mgrPort == null || this.mgrPort.length() == 0 ||
			  !v.isValidPort(this.mgrPort)	){
		  return commStr + " Port";
	  }

	  //Check the login ID
	  if(this.userid == null || this.userid.length() == 0 ||
			  !v.isValidUser(this.userid)	){
		  return commStr + " Login ID";
	  }

	  //Check the password
	  if(this.pwd == null || this.pwd.length() == 0 ||
			  !v.isValidPwd(this.pwd)	){
		  return commStr + " Password";
	  }

	  //Check the ssl enabled option
	  if(this.ssl == null || this.ssl.length() == 0 ||
			  !v.isValidSSL(this.ssl)	){
		  return "Please enter 'yes/no' for SSL Enabled option";
	  }

	  //Check the manager ID
	  if(this.mgrID == null || this.mgrID.length() == 0 ){
		  return commStr + " Manager ID";
	  }else if(!v.isValidMgrID(this.mgrID)){
		  return "Special characters are not allowed in 'Manager ID'";
	  }else if(this.mgrID.indexOf(" ") > -1) {
		  return "Blank space is not allowed in 'Manager ID'";
	  }

	  if(this.action != null && this.action.equals("add")) {
		  //Check whether the same manager ID exist.
		  String fileName = CLIConfigInfo.Accounts_File_Dir + CLIConfigInfo.separator + this.mgrID + ".account";
		  File file = new File(fileName);
		  if(file.exists()){
			  return "Manager ID already exist";
		  }
	  }

	  //Decrypt the given password
	  this.pwd = CLIConfigInfo.olddecrypt(this.pwd);

	  //SSLEnabled or not
	  boolean sslEnabled = false;
	  if(this.ssl.equalsIgnoreCase("yes")){
		  sslEnabled = true;
	  }

	  //Validate the given details
	  String loginStatus = ac.validate(this.mgrIP, this.mgrPort, this.userid, this.pwd, sslEnabled);
	  if(loginStatus != null && loginStatus.equals("LOGIN_SUCCESS")){
		  return "true";
	  } else if(loginStatus == null || loginStatus.equals("EXCEPTION")){
		  return "Problem in communicating with the manager !";
	  } else {
		  return loginStatus;
	  }

	  //End
  }

  //This method initializes all the input parameters to the local variables of this object.
  private void init(String[] args){
	  // Arguments come in a fixed order (action, IP, port, login, password, SSL, Manager ID);
	  // a missing one is null, and validate reports it.
	  args = Arrays.copyOf(args, 7);
	  this.action = args[0];
	  this.mgrIP = args[1];
	  this.mgrPort = args[2];
	  this.userid = args[3];
	  this.pwd = args[4];
	  this.ssl = args[5];
	  this.mgrID = args[6];

	  //End
  }

  //Main method
  public static void main(String args[]){
    AccountValidator instance = new AccountValidator();
    String retVal = instance.validate(args);
    // The result goes to standard output for the caller to read.
    System.out.println(retVal);

    //End
  }

  //End of this class
}
