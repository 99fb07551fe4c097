/*
 * Holds the table names for a local SQL store and builds each table's CREATE TABLE statement once,
 * in DDL's static initializer, when DDL is first used. Callers pass one of the four name constants
 * to getTableCreationQuery to get that table's statement, and to dropTableQuery to get a matching
 * DROP statement, so a table can be dropped and rebuilt by name. Every column is text except the
 * image column of the pin table.
 */
package com.cs.scout.utilities;

/**
 * DataBase constants and DDL.
 */
public final class DataBase {

	/* Table Names */
	public static final String PIN_IT = "Pin_It";
	public static final String SURVEY_DATA = "Survey_Data";
	/**
	 * Names the events table, whose columns repeat those of NTFCN_TABLENAME plus a
	 * notificationDesc column; the two names differ in more than case, which the case-insensitive
	 * lookup below needs.
	 */
	public static final String NTFCN_TBLNAME = "notifications_events_Table";
	public static final String NTFCN_TABLENAME = "NOTIFICATIONS_TABLE";

	public static final class DDL {

		private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

		/**
		 * Filled by the static block and never appended to afterwards, so each toString call
		 * returns the same statement text.
		 */
		private static final StringBuilder NOTIFICATIONS_TABLE = new StringBuilder(256);
		private static final StringBuilder SURVEY_TABLE = new StringBuilder(256);
		private static final StringBuilder EVENTS_TABLE = new StringBuilder();
		private static final StringBuilder PIN_IT_TABLE = new StringBuilder(256);

		static {
			//NOTIFICATIONS_TABLE
			NOTIFICATIONS_TABLE.append("CREATE  TABLE ").append(NTFCN_TABLENAME);
			// Nine text columns, each limited to 50 characters.
			NOTIFICATIONS_TABLE
		    .append("( notification_id VARCHAR(50),")
		    .append("notificationType VARCHAR(50),")
		    .append("createdDate VARCHAR(50),")
		    .append("isHTML VARCHAR(50),")
		    .append("photoURL VARCHAR(50),")
		    .append("profileId VARCHAR(50),")
		    .append("notificationStatus VARCHAR(50),")
		    .append("notificationText VARCHAR(50),")
		    .append("statusDate VARCHAR(50))");
			
			//notifications_events_Table
			EVENTS_TABLE.append("CREATE  TABLE ").append(NTFCN_TBLNAME);
			// The same nine columns as the notifications table, plus notificationDesc of up to
			// 1000 characters.
			EVENTS_TABLE
		    .append("( notification_id VARCHAR(50), ")
		    .append("notificationType VARCHAR(50), ")
		    .append("createdDate VARCHAR(50), ")
		    .append("isHTML VARCHAR(50), ")
		    .append("photoURL VARCHAR(50), ")
		    .append("profileId VARCHAR(50), ")
		    .append("notificationStatus VARCHAR(50), ")
		    .append("notificationText VARCHAR(50), ")
		    .append("statusDate VARCHAR(50), ")
		    .append("notificationDesc VARCHAR(1000) );");
			//SURVEY_DATA
			SURVEY_TABLE.append("CREATE TABLE ").append(SURVEY_DATA);
			SURVEY_TABLE
			.append("(surveyQuestionId VARCHAR(30),")
			.append("surveyQuestionText VARCHAR(500),")
			.append("surveyAnswerId VARCHAR(30), ")
			.append("surveyAnswerText VARCHAR(500) );");

			//PIN_IT
			PIN_IT_TABLE.append("CREATE TABLE ").append(PIN_IT);
			PIN_IT_TABLE
			.append("(profileId VARCHAR(50),")
			.append("name VARCHAR(500),")
			.append("marketURL VARCHAR(1000), ")
			.append("image BLOB, ")
			.append("type VARCHAR(30), ")
			.append("comment VARCHAR(1000), ")
			.append("date VARCHAR(100) );");
		}

		/**
		 * The name is concatenated as given, without quoting: dropTableQuery(PIN_IT) yields "DROP
		 * TABLE IF EXISTS Pin_It".
		 */
		public static String dropTableQuery(String tableName)
		{
			return DROP_TABLE + tableName;
		}

		/**
		 * Matching ignores case, so "pin_it" returns the PIN_IT statement. Any other name returns
		 * an empty string, and a null name throws NullPointerException because equalsIgnoreCase is
		 * called on it.
		 */
		public static final String getTableCreationQuery(String tableName)
		{   

			if(tableName.equalsIgnoreCase(SURVEY_DATA))
				return SURVEY_TABLE.toString();
			else if (tableName.equalsIgnoreCase(NTFCN_TABLENAME))
				return NOTIFICATIONS_TABLE.toString();
			else if (tableName.equalsIgnoreCase(NTFCN_TBLNAME))
				return EVENTS_TABLE.toString();
			else if (tableName.equalsIgnoreCase(PIN_IT))
				return PIN_IT_TABLE.toString();
			else
				return new String(new char[0]);
		}
	}
}
