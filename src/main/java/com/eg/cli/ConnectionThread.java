/*
 * Runs one HTTP exchange on its own thread so the caller can poll for the outcome. Every
 * constructor stores the connection and starts the thread at once. Constructors that take whoIs
 * also set haveToConnect, and run then writes the request body, as UTF-8 text lines or as
 * serialized objects, before connecting. The others leave connecting to getResponseCode, which
 * opens the connection itself. The volatile done flag is set last on each path through run, with
 * code 0 on failure, so callers read code and data once done is true.
 */
package com.eg.cli;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Vector;

public class ConnectionThread extends Thread
{

	private HttpURLConnection con;
	/**
	 * When non-null, failures are printed with this label; otherwise they are not reported.
	 */
	private String caller = null;
	/**
	 * Chooses only how the request body is written; run reads the response as text lines either
	 * way.
	 */
	private boolean isObjectStream = false;

	public volatile boolean done = false;
	public volatile int code = 0;
	public volatile ArrayList data = null;
	private ArrayList input = null;

	/**
	 * Extra objects written one at a time after the input list, in object mode only.
	 */
	private Object[] inputList = null;
	private String whoIs = null;

	private boolean haveToConnect = false;

	public ConnectionThread(HttpURLConnection con,boolean isObjectStream)
	{
		this.con = con;
		this.isObjectStream=isObjectStream;
		
		//Start thread
		start();
	}

	public ConnectionThread(HttpURLConnection con,boolean isObjectStream,String caller)
	{
		this.con = con;
		this.isObjectStream=isObjectStream;
		this.caller = caller;
		//Start thread
		start();
	}


	public ConnectionThread(HttpURLConnection con, boolean isObjectStream,String whoIs,ArrayList input)
	{
		this.con = con;
		this.isObjectStream=isObjectStream;
		haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;
		//Start thread
		start();
	}

	public ConnectionThread(HttpURLConnection con, boolean isObjectStream,String whoIs,ArrayList input,Object[] inputList)
	{
		this.con = con;
		this.isObjectStream=isObjectStream;
		haveToConnect = true;
		this.input = input;
		this.inputList = inputList;
		this.whoIs = whoIs;
		//Start thread
		start();
	}

	/**
	 * Copies the Vector into a new ArrayList so run handles it like the other input forms.
	 */
	public ConnectionThread(HttpURLConnection con, boolean isObjectStream,String whoIs,Vector input)
	{
		this.con = con;
		this.isObjectStream=isObjectStream;
		haveToConnect = true;
		
		if(input!=null)
		{
			this.input = new ArrayList();
			
			for(int i=0;i<input.size();i++)
			{
				this.input.add(input.get(i));
			}
		}
		else
			this.input = null;
		this.whoIs = whoIs;
		
		//Start thread
		start();
	}

	
	public ConnectionThread(HttpURLConnection con, boolean isObjectStream,String whoIs,ArrayList input,String caller)
	{
		this.con = con;
		this.isObjectStream=isObjectStream;
		haveToConnect = true;
		this.caller = caller;
		this.input = input;
		this.whoIs = whoIs;
		//Start thread
		start();
	}


	public void run()
	{
		// Connect (if required)
		if(haveToConnect)
		{
			// With nothing to send, the connection is opened without a body.
			if(input!=null || whoIs!=null || inputList!=null)
			{
				if(!isObjectStream)
				{
					try
					{
						// Text mode writes whoIs and then each input element on its own line, so
						// the elements must be Strings; inputList is not sent. Closing the writer
						// before connect completes the request body.
						PrintWriter p = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
						if(whoIs!=null)
							p.println(whoIs);
						if(input!=null)
						{
							int count = input.size();
							for(int i=0;i<count;i++)
								p.println((String)input.get(i));
						}
						p.close();
						con.connect();
					}
					catch(Exception e)
					{
						code = 0;
						done = true;
						if(caller!=null)
							System.out.println("Connection failed for " + caller + " " + e.toString());
						return;
					}
				}
				else
				{
					try
					{
						ObjectOutputStream oos = new ObjectOutputStream(con.getOutputStream());
						if(whoIs!=null)
						{
							oos.writeObject(whoIs);
						}
						// The whole list is written as one object, and only when it is non-empty;
						// inputList entries follow as separate objects.
						if(input!=null && input.size() > 0)
							oos.writeObject(input);
							
						if(inputList!=null)
						{
							for(int i=0;i<inputList.length;i++)
								oos.writeObject(inputList[i]);
						}

						oos.close();
						con.connect();
					}
					catch(Exception e)
					{
						code = 0;
						done = true;
						if(caller!=null)
							System.out.println("Connection failed for " + caller + " " + e.toString());
						return;
					}

				}
			}
			else
			{
				try
				{
					con.connect();
				}
				catch(Exception e)
				{
					code = 0;
					done = true;
					if(caller!=null)
						System.out.println("Connection failed for " + caller + " " + e.toString());
					return;
				}
			}
		}

		//Read data
		try
		{
			data = new ArrayList();
			// getResponseCode waits for the server's status; data stays an empty list unless the
			// code is 200.
			code = con.getResponseCode();

			if(code == HttpURLConnection.HTTP_OK)
			{
				readLinesFromStream();
			}
			done = true;
		}
		catch(Exception e)
		{
			code = 0;
			done = true;
			if(caller!=null)
				System.out.println("Failed to get connection response code for " + caller + " " + e.toString());
		}
	}

	private void readObjectsFromStream()throws Exception
	{
		ObjectInputStream ois = null;
		
		try
		{
			ois = new ObjectInputStream(con.getInputStream());
			
			if(ois != null)
			{
				data = new ArrayList();
	
				Object obj = ois.readObject();
				while(obj != null)
				{
					data.add(obj);
				
					try
					{
						obj = ois.readObject();
					}
					catch(Exception e)
					{
						break;
					}
				}
				try
				{
					if(ois != null)
						ois.close();
				}
				catch(Exception ex1){}
			}
		}
		catch(Exception ex)
		{
			if(caller!=null)
				System.out.println("Read failed for " + caller + " " + ex.toString());
			try
			{
				if(ois != null)
						ois.close();
			}
			catch(Exception ex1){}
		}
	}

	/**
	 * Collects the body as UTF-8 lines without line breaks. A read error is printed when caller is
	 * set, and the lines read so far stay in data.
	 */
	private void readLinesFromStream() throws Exception
	{
		BufferedReader br = null;
		InputStream ins = null;
		
		try
		{
			ins	= con.getInputStream();
			br	= new BufferedReader(new InputStreamReader(ins, "UTF-8"));
			
			if(br != null)
			{
				data = new ArrayList();
	
				String line = br.readLine();
				while(line!=null)
				{
					data.add(line);
					line = br.readLine();
				}
				try
				{
					if(br != null)
						br.close();
				}
				catch(Exception ex1){}
			}
		}
		catch(Exception ex)
		{
			if(caller!=null)
				System.out.println("Read failed for " + caller + " " + ex.toString());
			try
			{
					if(br != null)
						br.close();
			}
			catch(Exception ex1){}
		}
	}
	
	
}
