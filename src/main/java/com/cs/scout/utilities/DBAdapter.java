/*
 * Gives singleton access to a local SQLite database holding survey question/answer rows and
 * notification tables. Callers open it with openDataBase, which sets the isOpen flag. The read
 * helpers return null unless that flag is set, while the write and delete methods use the db
 * handle directly and so need a prior open. Survey data is stored one row per question-answer
 * pair. The nested helper creates the four tables on first use and drops and recreates them on a
 * version change.
 */
package com.cs.scout.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cs.scout.bean.SurveyAnswerBean;
import com.cs.scout.bean.SurveyQuestionsBean;

import java.util.ArrayList;

public class DBAdapter {

	private static DBAdapter dbadapter;
	private SQLiteDatabase db;
	private static DataBaseHelper dBHelper;
	/**
	 * Set only by openDataBase and cleared by close; open alone obtains a handle without setting
	 * it, so the read methods would still return null.
	 */
	private volatile boolean isOpen = false;
	private Context mContext;
	private static final String TAG = DBAdapter.class.getName();

	private DBAdapter(Context ctx) {
		this.mContext = ctx;
		dBHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Singleton approach
	 */
	public static DBAdapter getInstance(Context ctx) {
		// The first call creates the instance, and the context passed then is the one kept;
		// contexts passed later are ignored.
		if (dbadapter == null)
			dbadapter = new DBAdapter(ctx);
		return dbadapter;
	}

	/**
	 * open connection to DB
	 */
	DBAdapter open() throws SQLException {
		db = dBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close connection to DB
	 */
	public void close() {
		// The helper is closed only when the flag shows it was opened via openDataBase.
		if (isOpen)
			dBHelper.close();
		
		isOpen = false;
	}

	/**
	 * These three wrap the handle's transaction calls and need open to have run first, since db
	 * stays null until then.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/**
	 * Open the db & set the flag
	 */
	public void openDataBase() {
		if (!isOpen)
			open();

		isOpen = true;
	}

	/**
	 * Close the db & set the flag
	 */
	public void closeDataBase() {

		if (isOpen) {
			close();
			isOpen = false;
		}

	}

	public Cursor executeSQL(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	public void insert(String tblname, String[] columns, ContentValues values) {
		db.insert(tblname, null, values);
	}

	/**
	 * Stores one question-answer pair per call, so a question with several answers occupies
	 * several rows, each repeating its text. On an exception the stack trace is printed and the
	 * transaction ends without being marked successful, so SQLite rolls the insert back.
	 */
	public void insertSurveyQnA(String qId, String qTxt, String aId,
			String aTxt) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("surveyQuestionId", qId);
			values.put("surveyQuestionText",
					qTxt);
			values.put("surveyAnswerId", aId);
			values.put("surveyAnswerText", aTxt);
			db.insert("Survey_Data", null, values);

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	
	
	
	/*Fetch survey question from Survey_Data table*/

	public Cursor getSurveyQuestion() {
		// There is no DISTINCT here, so a question with three answers appears three times, and
		// getSurveyQuestionData passes those duplicates on.
		StringBuilder SQL = new StringBuilder(500);
		SQL.append("Select " + "surveyQuestionId" + ","
				+ "surveyQuestionText");
		SQL.append(" from ");
		SQL.append("Survey_Data");
		return db.rawQuery(SQL.toString(), null);
	}

	/*Fetch survey answers from Survey_Data table*/
	
	public Cursor getSurveyAnswer(String quesID) {
		StringBuilder SQL = new StringBuilder(500);
		// DISTINCT drops repeated answer rows for the same question, and the id is bound as a
		// parameter rather than concatenated into the SQL.
		SQL.append("Select DISTINCT "
				+ "surveyAnswerId" + ","
				+ "surveyAnswerText");
		SQL.append(" from ");
		SQL.append("Survey_Data");
		SQL.append(
				" where " + "surveyQuestionId"
						+ " ")
				.append(" = ");
		SQL.append(" ? ");
		SQL.append(" ;");
		return db.rawQuery(SQL.toString(), new String[] { String.valueOf(quesID) });
	}

	public ArrayList<SurveyQuestionsBean> getSurveyQuestionData() {
		ArrayList<SurveyQuestionsBean> questionList = new ArrayList<SurveyQuestionsBean>();
		// Returns null when the database was not opened through openDataBase and an empty list
		// when the table has no rows; a read failure returns the rows gathered so far.
		if (isOpen) {
			Cursor cur = getSurveyQuestion();

			if (cur != null) {
				try {

					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						SurveyQuestionsBean surveyquestions = new SurveyQuestionsBean();
						SurveyQuestionsBean sqObj = surveyquestions;
						sqObj.setQuestionID(cur.getString(cur
								.getColumnIndex("surveyQuestionId")));
						sqObj.setQuestionTxt(cur.getString(cur
								.getColumnIndex("surveyQuestionText")));
						questionList.add(sqObj);
				
						
						cur.moveToNext();
					}

					return questionList;

				} catch (Exception e) {
					e.printStackTrace();
					return questionList;
				} finally {
					cur.close();
				}
			}
		}
		return null;

	}

	public ArrayList<SurveyAnswerBean> getSurveyAnswerData(String quesID) {
		ArrayList<SurveyAnswerBean> answerList = new ArrayList<SurveyAnswerBean>();

		// Follows the same pattern as getSurveyQuestionData: null when not open, otherwise the
		// distinct answers of the question, partial on error.
		if (isOpen) {
			Cursor cur = getSurveyAnswer(quesID);

			if (cur != null) {
				try {

					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						SurveyAnswerBean surveyAnswers = new SurveyAnswerBean();
						SurveyAnswerBean surveyAnsObj = surveyAnswers;

						surveyAnsObj
								.setAnswerID(cur.getString(cur
										.getColumnIndex("surveyAnswerId")));
						surveyAnsObj
								.setAnswerTxt(cur.getString(cur
										.getColumnIndex("surveyAnswerText")));
						answerList.add(surveyAnsObj);
						cur.moveToNext();
					}

					return answerList;
				} catch (Exception e) {
					e.printStackTrace();
					return answerList;
				} finally {
					cur.close();
				}
			}
		}
		return null;
	}

	/**
	 * Counts the distinct question ids of the stored rows (0 for an empty table or a closed
	 * database). Rows with a null id are skipped.
	 */
	public int getSurveyQuestionCount() {
		int qstnCount = 0;
		int seenFirstId = 0;
		if (isOpen) {
			Cursor cur = getSurveyQuestion();

			if (cur != null) {
				try {

					cur.moveToFirst();
					
					 Log.w(TAG+"DBAdapter.java", ""+cur.getCount());
					String QstnId = null;
					while (!cur.isAfterLast()) {

						if (cur
								.getString(cur
										.getColumnIndex("surveyQuestionId")) != null) {

							// The count grows when a row's id differs from the stored one, and that
							// id becomes the stored one. Ids A, A, B, C give 3.
							if (seenFirstId == 0) {
								QstnId = cur.getString(cur
										.getColumnIndex("surveyQuestionId"));
								seenFirstId = 1;
								qstnCount = 1;
							} else {
								// Compares each id only with the previously stored one, ignoring
								// case, so ids A, B, A give 3 and ids a, A give 1.
								if (!QstnId.equalsIgnoreCase(cur.getString(cur
										.getColumnIndex("surveyQuestionId")))) {
									qstnCount = qstnCount + 1;
									QstnId = cur.getString(cur
											.getColumnIndex("surveyQuestionId"));
								}
							}
						}
						cur.moveToNext();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cur.close();
				}
			}
		}
		return qstnCount;

	}

	/**
	 * Deletes every Survey_Data row in a single transaction.
	 */
	public void clearSurveyQnA() {
		int recordCount = getSurveyQuestionCount();
		StringBuilder SQL = new StringBuilder(500);
		SQL.append("DELETE FROM ");
		SQL.append("Survey_Data");
		db.beginTransaction();
		db.execSQL(SQL.toString());
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * Creates the four tables on first open. Raising DATABASE_VERSION above 2 makes onUpgrade drop
	 * them all, losing the stored rows, and rebuild them through onCreate.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "com.cellularsouth.db";
		private static final int DATABASE_VERSION = 2;

		DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				db.execSQL(DataBase.DDL.getTableCreationQuery("NOTIFICATIONS_TABLE"));
				db.execSQL(DataBase.DDL.getTableCreationQuery("Survey_Data"));
				db.execSQL(DataBase.DDL.getTableCreationQuery("notifications_events_Table"));
				db.execSQL(DataBase.DDL.getTableCreationQuery("Pin_It"));
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();
			try {
				db.execSQL(DataBase.DDL.dropTableQuery("NOTIFICATIONS_TABLE"));
				db.execSQL(DataBase.DDL.dropTableQuery("Survey_Data"));
				db.execSQL(DataBase.DDL.dropTableQuery("notifications_events_Table"));
				db.execSQL(DataBase.DDL.dropTableQuery("Pin_It"));
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Runs after the drop transaction has committed, so the tables are recreated in a
			// separate transaction.
			onCreate(db);
		}

	}

	
	/**
	 * Method to Delete Notifications from NOTIFICATIONS_TABLE
	 */
	public void clearAllNotifications() {
		
		int recordCount = getSurveyQuestionCount();
		StringBuilder SQL = new StringBuilder(500);
		SQL.append("DELETE FROM ");
		SQL.append("NOTIFICATIONS_TABLE");
		db.beginTransaction();
		db.execSQL(SQL.toString());
		db.setTransactionSuccessful();
		db.endTransaction();
		
		// Runs after the first delete has committed, so the two tables are cleared in separate
		// transactions.
		clearEventsNotifications();
	}
	
	
	/**
	 * Method to Delete Notifications from notifications_events_Table
	 */
	public void clearEventsNotifications() {
		
		StringBuilder SQL = new StringBuilder(500);
		SQL.append("DELETE FROM ");
		SQL.append("notifications_events_Table");
		db.beginTransaction();
		db.execSQL(SQL.toString());
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	
	public void clearSurveyQnA(String QstnID) {
		int recordCount1 = getSurveyQuestionCount();
		StringBuilder SQL = new StringBuilder(500);
		SQL.append("DELETE FROM ");
		SQL.append("Survey_Data");
		SQL.append(" WHERE "
				+ "surveyQuestionId" + "").append(
				" = ?");
		db.beginTransaction();
		db.execSQL(SQL.toString(), new Object[] { String.valueOf(QstnID) });

		db.setTransactionSuccessful();
		// Runs inside the still-open transaction on the same connection, so it already sees the
		// rows just deleted.
		int recordCount2 = getSurveyQuestionCount();
		int qstnRmvd = recordCount1 - recordCount2;
		db.endTransaction();

	}

}
