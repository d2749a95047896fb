package com.velvora.are;

import com.velvora.are.log.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for the ARE runtime that hosts the services and helpers.
 * init() reads etc/are.properties from the working folder and starts the services it lists;
 * a database name NAME is reached through the settings NAME.url, NAME.user and NAME.password.
 */
public class ARE {

	private static final Log log = new Log();
	private static final Properties properties = new Properties();

	public static Log getLog(){
		return log;
	}

	public static Log getLog(String name){
		return log;
	}

	public static String getProperty(String name){
		return properties.getProperty(name);
	}

	public static Connection getDBConnection(String dbName) throws SQLException {
		return DriverManager.getConnection(getProperty(dbName + ".url"),
				getProperty(dbName + ".user"), getProperty(dbName + ".password"));
	}

	public static void init() throws Exception {
		InputStream in = new FileInputStream("etc/are.properties");
		try{
			properties.load(in);
		}finally{
			in.close();
		}
		String[] services = getProperty("services").split(",");
		for(int i = 0;i < services.length;i++){
			AREService service = (AREService)Class.forName(services[i].trim()).getDeclaredConstructor().newInstance();
			service.init();
		}
	}
}
