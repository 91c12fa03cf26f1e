/*
 * Swing form that collects a manager address, port, login, password and SSL choice and saves them
 * as an account file. main reads -ccf and -targetpath, then createRegisterWindow shows the panel
 * in a frame. Pressing OK validates port, login and password, writes one name#value line per
 * setting through writeToFile, and exits the process. The fields fileName and targetPath are
 * shared by main, the OK handler and writeToFile, so their values when OK is pressed decide where
 * the file goes.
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class RegisterCLI extends JPanel implements ActionListener{

	/**
	 * Labels in grid order; their count also sizes the grid and the frame.
	 */
	private String strLabel[] = { "Manager IP" , "Port" , "Login ID", "Password", "SSL Enabled" };
	private JTextField ipField, portField, loginIDField;
	private JPasswordField pwdField;
	private JRadioButton sslFieldYes, sslFieldNo;

	/**
	 * One more than the label count, so 6; the grid uses row-1 rows and the frame size scales with
	 * row.
	 */
	private int row = strLabel.length + 1;
	private boolean createNewAccount = false;
	private String CLI_Install_Dir = "./";
	private String fileName = ".account";
	/**
	 * Starts as "./account" because CLI_Install_Dir is "./"; main may replace it from -targetpath
	 * before the window opens.
	 */
	private String targetPath = CLI_Install_Dir+"account";

	public RegisterCLI(){

		Border blackLineBorder = BorderFactory.createLineBorder(Color.black);
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);
		borderLayout.setHgap(10);

		//Labels used only as spacing
		this.add(new JLabel("  "), BorderLayout.NORTH);
		this.add(new JLabel("  "), BorderLayout.EAST);
		this.add(new JLabel("  "), BorderLayout.WEST);


		// Center Panel	contain all the fields and respective labels	
		Container fieldsPanelContainer = new JPanel();
		// Five rows with ten components added, so GridLayout uses its row count and computes two
		// columns, one label and one field per row.
		GridLayout gridLayout = new GridLayout(row-1,1);
		gridLayout.setHgap(5);
		gridLayout.setVgap(5);
		fieldsPanelContainer.setLayout(gridLayout);

		//Setting common font for all the elements in the inner panel
		Font commonFont = new Font ("Verdana", Font.BOLD, 11);

		JLabel label = new JLabel(strLabel[0]);
		ipField = new JTextField(20);
		label.setLabelFor(ipField);
		ipField.setFont(commonFont);
		label.setFont(commonFont);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		ipField.setHorizontalAlignment(SwingConstants.LEADING);
		fieldsPanelContainer.add(label);
		fieldsPanelContainer.add(ipField);

		JLabel label1 = new JLabel(strLabel[1]);
		portField = new JTextField(20);
		label1.setLabelFor(portField);
		label1.setFont(commonFont);
		portField.setFont(commonFont);
		label1.setHorizontalAlignment(SwingConstants.LEFT);
		portField.setHorizontalAlignment(SwingConstants.LEADING);
		fieldsPanelContainer.add(label1);
		fieldsPanelContainer.add(portField);

		JLabel label2 = new JLabel(strLabel[2]);
		label2.setFont(commonFont);
		loginIDField = new JTextField(20);
		loginIDField.setFont(commonFont);
		label2.setLabelFor(loginIDField);
		label2.setHorizontalAlignment(SwingConstants.LEFT);
		loginIDField.setHorizontalAlignment(SwingConstants.LEADING);
		fieldsPanelContainer.add(label2);
		fieldsPanelContainer.add(loginIDField);

		JLabel label3 = new JLabel(strLabel[3]);
		label3.setFont(commonFont);
		pwdField = new JPasswordField(20);
		pwdField.setFont(commonFont);
		pwdField.setEchoChar('*');	// to get * on typed password
		label3.setLabelFor(pwdField);
		label3.setHorizontalAlignment(SwingConstants.LEFT);
		pwdField.setHorizontalAlignment(SwingConstants.LEADING);
		fieldsPanelContainer.add(label3);
		fieldsPanelContainer.add(pwdField);

		JLabel label4 = new JLabel(strLabel[4]);
		label4.setFont(commonFont);
		label4.setHorizontalAlignment(SwingConstants.LEFT);
		label4.setVerticalAlignment(SwingConstants.BOTTOM);

		sslFieldYes = new JRadioButton("Yes");
		sslFieldNo = new JRadioButton("No");
		// No starts selected and CLEAR selects it again, so within the button group one SSL entry
		// is written on OK.
		sslFieldNo.setSelected(true);

		ButtonGroup bg = new ButtonGroup();
		bg.add(sslFieldYes);
		bg.add(sslFieldNo);
		sslFieldYes.setFont(commonFont);
		sslFieldNo.setFont(commonFont);

		Container sslRadioButtonPanel = new JPanel();
		sslRadioButtonPanel.setLayout(new FlowLayout(FlowLayout.LEADING,5,5));
		sslRadioButtonPanel.add(sslFieldYes);
		sslRadioButtonPanel.add(sslFieldNo);

		fieldsPanelContainer.add(label4);
		fieldsPanelContainer.add(sslRadioButtonPanel);

		//South Panel contain OK/ Clear button
		Container buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));

		JButton okButton = new JButton("OK");
		okButton.setFont(commonFont);
		buttonPanel.add(okButton);
		// Both buttons share this listener; actionPerformed tells them apart by their text.
		okButton.addActionListener(this);	// For event handling while clicking

		JButton clearButton = new JButton("CLEAR");
		clearButton.setFont(commonFont);
		buttonPanel.add(clearButton);
		clearButton.addActionListener(this);

		this.add(fieldsPanelContainer, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent event){
		// The branch is chosen by button label, not by source object, so changing a button's text
		// changes which branch runs.
		String btnName = ((JButton)event.getSource()).getText();

		if(btnName.equalsIgnoreCase("ok")){

			Validator objValidator = new Validator();
			//Common message tag for all the assertions has been given
			String strCommonMsg = "Please enter the valid";

			// The manager IP is read but not validated, unlike port, login and password.
			String mgrIP = ipField.getText();
			String mgrPort = portField.getText();
			// Checks stop at the first invalid field with a dialog, and the form stays open for
			// correction.
			if(!objValidator.isValidPort(mgrPort)){
				JOptionPane.showMessageDialog(this, strCommonMsg+" 'Port'");
				return;
			}
			String loginID = loginIDField.getText();
			if(!objValidator.isValidUser(loginID)){
				JOptionPane.showMessageDialog(this, strCommonMsg+" 'Login ID'");
				return;
			}
			String pwd = pwdField.getText();
			if(!objValidator.isValidPwd(pwd)){
				JOptionPane.showMessageDialog(this, strCommonMsg+" 'Password'");
				return;
			}

			// The prefix is applied once per OK press; the process exits right after the write.
			if(createNewAccount){
				fileName = mgrIP+fileName;
			}

			// The pwd entry holds the result of CLIConfigInfo.oldencrypt, not the typed text.
			String encryptedpwd = CLIConfigInfo.oldencrypt(pwd);
			// Entries use name#value form, for example "mgrport#7077", in the order mgrip,
			// mgrport, user, pwd, ssl.
			ArrayList params = new ArrayList();
			params.add("mgrip#"+mgrIP);
			params.add("mgrport#"+mgrPort);
			params.add("user#"+loginID);
			params.add("pwd#"+encryptedpwd);

			if(sslFieldYes.isSelected()) params.add("ssl#yes");
			if(sslFieldNo.isSelected()) params.add("ssl#no");
			//calling write to file method with the content
			writeToFile(params);

			// The JVM ends once the file is written, so the window does not return to the caller.
			System.exit(0);
		}else if(btnName.equalsIgnoreCase("clear")){
			// CLEAR empties the four text fields and resets SSL to No without touching fileName or
			// targetPath.
			String emptyStr = "";
			ipField.setText(emptyStr);
			portField.setText(emptyStr);
			loginIDField.setText(emptyStr);
			pwdField.setText(emptyStr);
			sslFieldNo.setSelected(true);
		}
	}	

	/*
	 * Writes the account entries into the file, one per line
	 */
	private void writeToFile(ArrayList params){
		if(params==null ||params.size()==0){
			System.out.println("Please enter the values.");
		}
		BufferedWriter bf = null;
		try {
			createDir();
			// Joins targetPath and fileName with the platform separator, for example
			// "./account/.account" where the separator is "/".
			fileName = targetPath+System.getProperty("file.separator")+fileName;
			// Opening the stream replaces any existing file of that name.
			FileOutputStream fos=new FileOutputStream(fileName);
			bf=new BufferedWriter(new OutputStreamWriter(fos ));
			// A blank first line comes before the entries.
			bf.newLine();
			for(int i=0;i<params.size();i++){
				String temp=(String)params.get(i);
				bf.write(temp,0,temp.length());
				bf.newLine();
			}
			bf.flush();
			bf.close();
		}catch(IOException e) {
			System.out.println("Error while writing the credential to the file.");
			// A write failure ends the process with status 1.
			System.exit(1);
		}finally {
			// Closes the writer on paths where an exception skipped the close in the try block.
			if (bf != null) {
				try {
					bf.close();
					bf = null;
				} catch (IOException ioe) {
				}
			}
		}
	}

	private void createDir(){
		boolean status = false;
		try{
			File dir = new File(targetPath);
			// An existing directory returns early; otherwise status becomes false when mkdirs
			// fails or throws, and the process then exits with status 1.
			if(dir.exists()) return;
			status = dir.mkdirs();
		}catch(Exception e){
			System.out.println("Error : Cannot create the Directory.");
		}
		if(!status){
			System.out.println("Error : Cannot create the Directory.");
			System.exit(1);
		}
	}

	public void createRegisterWindow(){
		JFrame frame = new JFrame("RegisterCLI");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(this);
		frame.pack();

		//Size relative to the number of rows
		frame.setSize(row*60,row*37);
		frame.setResizable(false);
		frame.setVisible(true);

		/* Window icon from eg_manager.gif, scaled up */
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage("eg_manager.gif").getScaledInstance(300,300,Image.SCALE_SMOOTH));
	}

	public static void main(String arg[]){
		RegisterCLI obj = new RegisterCLI();
		// -ccf turns on the IP prefix; -targetpath takes the next argument as the path and
		// advances i so that value is not read as a flag.
		for(int i=0;i<arg.length;i++){
			if(arg[i].equalsIgnoreCase("-ccf")){
				obj.createNewAccount = true;
			}
			if(arg[i].equalsIgnoreCase("-targetpath")){
				obj.targetPath = arg[++i];
			}
		}
		obj.createRegisterWindow();
	}
}
