/*
 * A Swing form for adding or changing a manager account. It checks the entered fields, signs in to
 * the manager over URLConnect, and on success writes a UTF-8 file of "key#value" lines into
 * CLIConfigInfo.Accounts_File_Dir. The constructor builds the form; in "modify" mode it first
 * checks the current user and fills the fields from the stored credential list. actionPerformed
 * runs the VALIDATE steps in a fixed order: field checks, the duplicate-file check, encryption,
 * the login call, writing the file, then removing the old file. On success the process exits.
 */
package com.eg.cli;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

//This class is responsible to create the GUI for the account management.

public class AccountController extends JPanel implements ActionListener, FocusListener{
  /**
   * Label texts in grid row order; each index is used once by the constructor for the matching
   * row.
   */
  private  String strLabel[] = {"Manager IP / Host name", "Port",  "SSL Enabled",
				"eG Login ID", "eG Password",
				"Allow this account for all users", "Manager ID"};

  private JTextField ipField, portField, loginIDField;
  private JPasswordField pwdField;
  private JRadioButton nonSSLField, sslField,yesExUsrField, noExUsrField;
  private JTextField managerIDField;

  /**
   * With 7 labels this is 8; the grid gets 7 rows and the frame size is scaled from 8.
   */
  private int totalLen = strLabel.length + 1;
  /**
   * Either "add" or "modify"; it decides the frame title, whether focusLost copies the IP, and
   * whether the old account file is deleted.
   */
  private String action = "add";
  private String operation;
  private String oldMgrID;
  /**
   * Set only after the user accepts the IP as the Manager ID; writeToFile then names the file
   * after the IP field instead of the Manager ID field.
   */
  private boolean defaultIDEnabled = false;

  //Default constructor
  public AccountController(){
    this("add", null);
  }

  //Constructor. This is used for modifying the parameters.
  public AccountController(String operation, String modAccountID){
    this.operation = operation;
    ArrayList list = null;
    // Modify mode only: the stored list must pass the current-user check, otherwise the process
    // ends with status 0 before any window is built.
    if(operation.equalsIgnoreCase("modify")){
      this.action = operation;
      this.oldMgrID = modAccountID;
      list = CLIConfigInfo.getCredentials(modAccountID);
      boolean correctUser = CLIConfigInfo.isValidCurrentUser(list);
      if(!correctUser){
	System.out.println("Error: Current user authentication failed for this account");
	System.exit(0);
      }
    }

    int len = 0;
    // len stays 0 only when a non-empty credential list was loaded, so add mode (list null) skips
    // every prefill block below.
    if(list == null || list.size() == 0){
	len = -1;
    }

    BorderFactory.createLineBorder(Color.black);
    BorderLayout layout = new BorderLayout();
    setLayout(layout);
    layout.setHgap(10);

    // Blank labels pad the north, east and west edges of the BorderLayout.
    add(new JLabel("  "), BorderLayout.NORTH);
    add(new JLabel("  "), BorderLayout.EAST);
    add(new JLabel("  "), BorderLayout.WEST);

    JPanel etchPane = new JPanel();

    // GridLayout(7, 1) with 14 added components works out ceil(14/7) = 2 columns, so each label
    // sits beside its control.
    GridLayout gl = new GridLayout(totalLen - 1, 1);
    gl.setHgap(5);
    gl.setVgap(5);
    etchPane.setLayout(gl);
    Font myFont = new Font("Verdana Unicode", Font.BOLD, 11);
    JLabel jLabel = null;

    //For Manager IP field
    jLabel = new JLabel(strLabel[0]);
    ipField = new JTextField(20);
    jLabel.setLabelFor(ipField);
    ipField.setFont(myFont);
    jLabel.setFont(myFont);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    ipField.setHorizontalAlignment(JTextField.LEADING);
    // Only the IP field is watched, so leaving it can copy the IP into an empty Manager ID through
    // focusLost.
    ipField.addFocusListener(this);

    // The list is flat, with each key followed by its value, so get(index + 1) reads the value;
    // for example a list holding "mgrport", "7077" puts 7077 in the port field.
    if(len == 0){
      int index = list.indexOf("mgrip");
      if(index != -1){
	ipField.setText((String)list.get(index + 1));
      }
    }

    etchPane.add(jLabel);
    etchPane.add(ipField);


    //For Port field
    jLabel = new JLabel(strLabel[1]);
    portField = new JTextField(20);
    jLabel.setLabelFor(portField);
    jLabel.setFont(myFont);
    portField.setFont(myFont);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    portField.setHorizontalAlignment(JTextField.LEADING);

    if(len == 0){
      int index = list.indexOf("mgrport");
      if(index != -1){
	portField.setText((String)list.get(index + 1));
      }
    }

    etchPane.add(jLabel);
    etchPane.add(portField);

    //For SSL Enabled field
    jLabel = new JLabel(strLabel[2]);
    jLabel.setFont(myFont);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    jLabel.setVerticalAlignment(JLabel.BOTTOM);

    sslField = new JRadioButton("Yes");
    nonSSLField = new JRadioButton("No");
    // No is the default, and a stored "yes" (any case) is the only value that switches to Yes.
    nonSSLField.setSelected(true);

    if(len == 0){
      int index = list.indexOf("ssl");
      if(index != -1){
	String yesNo = (String)list.get(index + 1);
	if(yesNo.equalsIgnoreCase("yes")){
	  sslField.setSelected(true);
	}
      }
    }

    ButtonGroup sslGroup = new ButtonGroup();
    sslGroup.add(sslField);
    sslGroup.add(nonSSLField);
    sslField.setFont(myFont);
    nonSSLField.setFont(myFont);

    JPanel sslPane = new JPanel();
    FlowLayout fLayout = new FlowLayout(FlowLayout.LEADING, 5, 5);
    sslPane.setLayout(fLayout);
    sslPane.add(sslField);
    sslPane.add(nonSSLField);

    etchPane.add(jLabel);
    etchPane.add(sslPane);

    //For Login Id field
    jLabel = new JLabel(strLabel[3]);
    jLabel.setFont(myFont);
    loginIDField = new JTextField(20);
    loginIDField.setFont(myFont);
    jLabel.setLabelFor(loginIDField);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    loginIDField.setHorizontalAlignment(JTextField.LEADING);

    if(len == 0){
      int index = list.indexOf("eguser");
      if(index == -1){
	// Older lists may use "user" instead of "eguser" for the login key.
	index = list.indexOf("user");
      }
      if(index != -1){
	loginIDField.setText((String)list.get(index + 1));
      }
    }

    etchPane.add(jLabel);
    etchPane.add(loginIDField);

    //For Password field
    jLabel = new JLabel(strLabel[4]);
    jLabel.setFont(myFont);
    pwdField = new JPasswordField(20);
    pwdField.setFont(myFont);
    pwdField.setEchoChar('*');
    jLabel.setLabelFor(pwdField);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    pwdField.setHorizontalAlignment(JTextField.LEADING);

    if(len == 0){
      int index = list.indexOf("pwd");
      if(index != -1){
	pwdField.setText((String)list.get(index + 1));
      }
    }

    etchPane.add(jLabel);
    etchPane.add(pwdField);

    //For Allow all users field

    jLabel = new JLabel(strLabel[5]);
    jLabel.setFont(myFont);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    jLabel.setVerticalAlignment(JLabel.BOTTOM);

    yesExUsrField = new JRadioButton("Yes");
    noExUsrField = new JRadioButton("No");
    // Yes is the default; only a stored "no" changes it.
    yesExUsrField.setSelected(true);

    if(len == 0){
      int index = list.indexOf("allowallusers");
      if(index != -1){
	String yesNo = (String)list.get(index + 1);
	if(yesNo.equalsIgnoreCase("no")){
	  noExUsrField.setSelected(true);
	  // The button group is formed only later, so Yes has to be cleared by hand here or both
	  // buttons would stay selected.
	  yesExUsrField.setSelected(false);
	}
      }
    }

    ButtonGroup allowAllUsersGroup = new ButtonGroup();
    allowAllUsersGroup.add(yesExUsrField);
    allowAllUsersGroup.add(noExUsrField);
    yesExUsrField.setFont(myFont);
    noExUsrField.setFont(myFont);

    JPanel bPane = new JPanel();
    FlowLayout fLayout1 = new FlowLayout(FlowLayout.LEADING, 5, 5);
    bPane.setLayout(fLayout1);
    bPane.add(yesExUsrField);
    bPane.add(noExUsrField);

    etchPane.add(jLabel);
    etchPane.add(bPane);

    //For Manager ID field
    jLabel = new JLabel(strLabel[6]);
    managerIDField = new JTextField(20);
    jLabel.setLabelFor(managerIDField);
    jLabel.setFont(myFont);
    managerIDField.setFont(myFont);
    jLabel.setHorizontalAlignment(JLabel.LEFT);
    managerIDField.setHorizontalAlignment(JTextField.LEADING);

    if(len == 0){
      // The Manager ID is prefilled from the ID passed in, not from the credential list.
      managerIDField.setText(oldMgrID);
    }

    etchPane.add(jLabel);
    etchPane.add(managerIDField);

    //Panel for control buttons
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    // The button text doubles as the command that actionPerformed matches on.
    JButton okButton = new JButton("VALIDATE");
    okButton .setFont(myFont);
    buttonPanel.add(okButton);
    okButton .addActionListener(this);

    JButton resetButton = new JButton("CLEAR");
    resetButton .setFont(myFont);
    buttonPanel.add(resetButton);
    resetButton .addActionListener(this);

    //Add all these panels
    add(etchPane, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);

    //End
  }

  //Focus listener method.
  public void focusLost(FocusEvent evt){
    String managerID = managerIDField.getText();
    // Only in add mode, and only when the Manager ID is empty: leaving the IP field with "host1"
    // and an empty ID sets the ID to "host1".
    if((action.equalsIgnoreCase("modify")) || (managerID != null && managerID.length() > 0)) {
      return;
    }
    else{
      managerIDField.setText(ipField.getText());
      return;
    }
  }

  //Focus listener method.
  public void focusGained(FocusEvent evt){

    return;
  }

  //Action listener method.
  public void actionPerformed(ActionEvent event){
    // Both buttons share this listener, so the event source is cast to JButton and told apart by
    // its label.
    String evtSource = ((JButton)event.getSource()).getText();

    if(evtSource.equalsIgnoreCase("VALIDATE")){
      Validator validator =  new Validator();
      String commStr = "Please enter the valid";

      //Validate the manager IP / Host name field
      String mgrIP = this.ipField.getText();
      // The host is only checked for being empty; the port, login and password go through
      // Validator.
      if(mgrIP == null || mgrIP.length() == 0){
        JOptionPane.showMessageDialog(this, commStr + " 'Manager IP \\ Host name'");
	return;
      }

      //Validate the port field
      String mgrPort = this.portField.getText();
      boolean isValid = validator.isValidPort(mgrPort);
      if(!isValid){
        JOptionPane.showMessageDialog(this, commStr + " 'Port'");
	return;
      }

      //Validate the Login id field
      String loginID = this.loginIDField.getText();
      isValid = validator.isValidUser(loginID);
      if(!isValid){
        JOptionPane.showMessageDialog(this, commStr + " 'Login ID'");
	return;
      }

      //Validate the password field
      char pwdChars[] = this.pwdField.getPassword();
      String pwd = new String(pwdChars);
      isValid = validator.isValidPwd(pwd);
      if(!isValid){
        JOptionPane.showMessageDialog(this, commStr + " 'Password'");
	return;
      }

      //Validate the Manager ID field
      String managerID = this.managerIDField.getText();
      // The literal text "null" in any case is rejected as well as an empty value.
      if(managerID == null || managerID.equals("") || managerID.equalsIgnoreCase("null")){
        JOptionPane.showMessageDialog(this, commStr + " 'Manager ID'");
	return;
      }else if(managerID.indexOf(" ") > -1){
	JOptionPane.showMessageDialog(this, " Blank space is not allowed in 'Manager ID'");
	return;
      }
      isValid = validator.isValidMgrID(managerID);
      if(!isValid){
	JOptionPane.showMessageDialog(this, " Special characters are not allowed in 'Manager ID'");
	return;
      }

      // The duplicate check runs for add and for a modify that renames the ID, so a modify may keep
      // its own ID but not take another account's.
      if(this.operation.equalsIgnoreCase("add") || !managerID.equals(oldMgrID)){
	//Check whether the same manager ID exist.
	String fileName = CLIConfigInfo.Accounts_File_Dir + CLIConfigInfo.separator + managerID + ".account";
	File file = new File(fileName);
	if(file.exists()){
	  JOptionPane.showMessageDialog(this, "Manager ID already exist, please enter new one");
	  return;
	}
      }

      //Encrypts the give password
      String epwd = CLIConfigInfo.oldencrypt(pwd);

      //Validate the manager and user details.
      String loginStatus = null;
      if(sslField.isSelected()){
	loginStatus = this.validate(mgrIP, mgrPort, loginID, epwd, true);
      }
      else{
	loginStatus = this.validate(mgrIP, mgrPort, loginID, epwd, false);
      }

      // LOGIN_SUCCESS saves the account; null or EXCEPTION means the manager could not be reached;
      // any other status is shown as it is.
      if(loginStatus != null && loginStatus.equals("LOGIN_SUCCESS")){
	//For default manager ID assignment
	String managedID = this.managerIDField.getText();
	// The field is read again here; for an empty ID, NO returns focus to the field without saving,
	// and YES makes writeToFile use the IP as the file name.
	if(managedID.length() == 0){
	  int confirmID = JOptionPane.showConfirmDialog(this, "By defalut, Manager IP is considered as Manager ID. Do you want to continue?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null);

	  if(confirmID == JOptionPane.NO_OPTION){
	    this.managerIDField.requestFocus();
	    return;
	  }

	  defaultIDEnabled = true;
	}

	//Get the system user name
	String sysUser = System.getProperty("user.name");

	// Each entry becomes one line of the account file; the IP, port, SSL flag and password key
	// stay plain, while the login, system user and all-users values go through oldencrypt.
	ArrayList list = new ArrayList();
	list.add("mgrip" + "#" + mgrIP);
	list.add("mgrport" + "#" + mgrPort);
	// The button group keeps exactly one of the pair selected, so exactly one ssl line is written.
	if(sslField.isSelected()){
	  list.add("ssl" + "#" + "yes");
	}
	if(nonSSLField.isSelected()){
	  list.add("ssl" + "#" + "no");
	}
	list.add("eguser" + "#" + CLIConfigInfo.oldencrypt(loginID));
	list.add("pwd" + "#" + epwd);
	list.add("systemuser" + "#" + CLIConfigInfo.oldencrypt(sysUser));
	if(yesExUsrField.isSelected()){
	  list.add("allowallusers" + "#" + CLIConfigInfo.oldencrypt("yes"));
	}
	if(noExUsrField.isSelected()){
	  list.add("allowallusers" + "#" + CLIConfigInfo.oldencrypt("no"));
	}

	//Create the account file; a failed write keeps the window open and the old file in place.
	if(!this.writeToFile(list)){
	  JOptionPane.showMessageDialog(this, "Error while writing the credential to the file.", null, JOptionPane.ERROR_MESSAGE);
	  return;
	}

	//Delete the old file incase of modify action.
	if(action.equals("modify")){
	  String fileName = CLIConfigInfo.Accounts_File_Dir + CLIConfigInfo.separator + this.oldMgrID + ".account";
	  File oldFile = new File(fileName);
	  if(oldFile.exists()){
	    if(!managerID.equals(oldMgrID)){
	      oldFile.delete();
	    }
	  }
	}

	String iconPath = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator + "images" + CLIConfigInfo.separator + "icon_okay.gif";
	Image img = Toolkit.getDefaultToolkit().getImage(iconPath);
	ImageIcon icon=new ImageIcon(img);

	JOptionPane.showMessageDialog(this, "Registered Successfully.", null, JOptionPane.PLAIN_MESSAGE, icon);
	// The process ends after the success dialog closes, which also ends the window.
	System.exit(0);
      }
      else if(loginStatus == null || loginStatus.equals("EXCEPTION")){
        JOptionPane.showMessageDialog(this, "Problem in communicating with the manager !", null, JOptionPane.WARNING_MESSAGE);
	return;

      }
      else{
        JOptionPane.showMessageDialog(this, loginStatus, null, JOptionPane.ERROR_MESSAGE);
	return;
      }
    }
    else if(evtSource.equalsIgnoreCase("clear")){
      // Text fields are emptied and SSL goes back to its default of No.
      ipField.setText("");
      portField.setText("");
      loginIDField.setText("");
      pwdField.setText("");
      nonSSLField.setSelected(true);
      managerIDField.setText("");
    }

    //End
  }

  //This method is used to validate the user and the manager details.
  public String validate(String mgrIP, String mgrPort, String login, String pwd, boolean sslFlag){
    // The login id and password go to the CLIUserAuthServlet resource under the keys login_id and
    // login_pwd; the caller passes an already encrypted password.
    URLConnect con = new URLConnect();
    con.setManagerIP(mgrIP);
    con.setManagerPort(mgrPort);
    con.setSSLEnabled(sslFlag);
    Hashtable table = new Hashtable();
    table.put("login_id", login);
    table.put("login_pwd", pwd);
    con.setResource(table);
    con.setServerFile("CLIUserAuthServlet");
    con.connect();

    // Whatever status URLConnect reports is returned unchanged; callers treat null like EXCEPTION.
    return con.getLoginStatus();
    //End
  }

  //This method is used to write the account details to the file; false when writing failed.
  private boolean writeToFile(ArrayList strValue){
    if(strValue == null || strValue.size() == 0){
      System.out.println("Please enter the values.");

    }
    BufferedWriter bOut = null;
    try{

      // createDir ends the process if the accounts folder can neither be found nor created.
      createDir();

      StringBuffer strBuff = new StringBuffer();
      strBuff.append(CLIConfigInfo.Accounts_File_Dir);
      strBuff.append(CLIConfigInfo.separator);
      // The file name is the folder, the separator, the IP or the Manager ID, then
      // CLIConfigInfo.suffix.
      if(defaultIDEnabled){
        strBuff.append(ipField.getText()); //Used when the default manager ID is enabled.
      }else{
        strBuff.append(managerIDField.getText());
      }
      strBuff.append(CLIConfigInfo.suffix);

      FileOutputStream fileOut = new FileOutputStream(strBuff.toString());
      // Values are written as UTF-8, one entry per line via newLine.
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOut, "UTF-8");
      bOut = new BufferedWriter(outputStreamWriter);

      for(int i = 0; i < strValue.size() ; i++){
        String str = (String)strValue.get(i);
        bOut.write(str, 0, str.length());
        bOut.newLine();
      }
      bOut.flush();
      bOut.close();
    }
    catch(IOException ioex){
      System.out.println("Error while writing the credential to the file.");
      return false;
    } finally {
        // The finally block closes the writer if an exception came before the close in the try;
        // closing an already closed BufferedWriter has no effect.
        if (bOut != null) {
            try {
                bOut.close();
                bOut = null;

            } catch (IOException ex) {
            }
        }
    }
    return true;

    //End
  }

  //This method is used to create the directories.
  private void createDir(){
    boolean mkdirs = false;
    try{
      File dirFile = new File(CLIConfigInfo.Accounts_File_Dir);
      // An existing folder ends the method at once; otherwise a false result from mkdirs, or an
      // exception, ends the process with status 1.
      if(dirFile.exists()){
	return;
      }
      mkdirs = dirFile.mkdirs();
    }
    catch(Exception ex){
      System.out.println("Error : Cannot create the Directory.");
    }

    if(!mkdirs){
      System.out.println("Error : Cannot create the Directory.");
      System.exit(1);
    }

    //End
  }

  //This method is used to create the actual GUI window for the account management.
  public void createRegisterWindow(){
    String cmdLine = "Add New Account";
    if(this.action.equalsIgnoreCase("modify")){
      cmdLine = "Modify Account";
    }

    JFrame frame = new JFrame(cmdLine);
    // Closing the window ends the whole process, because the form runs as its own program.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(this);
    frame.pack();

    // This overrides the packed size; with totalLen 8 the frame is 400 by 288 pixels and cannot be
    // resized.
    frame.setSize(totalLen * 50, totalLen * 36);

    frame.setResizable(false);
    frame.setVisible(true);
    Image img = Toolkit.getDefaultToolkit().getImage("").getScaledInstance(300, 300, Image.SCALE_SMOOTH);
    frame.setIconImage(img);

    //End
  }

  //Main method
  public static void main(String a[]){
    // Run directly, the window always opens in add mode with empty fields.
    AccountController registerWindow = new AccountController();
    registerWindow.createRegisterWindow();

    //End
  }

  //End of this class
}
