/*
 * Shows the first stored survey question with its answers and sends the picked answer for the
 * logged-in profile. setUIparameters keeps the context and makes the Answer button open a popup
 * dialog, while setSurveyQnAView places the answers as buttons inside an existing view. Both paths
 * keep the question ID, profile ID and answer text in fields, and a tap starts surveyAnswer_AT,
 * which reads those fields, submits in the background and, on a SUCCESS reply, clears that
 * question through SurveyProvider. csAppContext is set only by setUIparameters, so that must be
 * called before setSurveyQnAView or any submission.
 */
package com.cs.scout.appfrontend.uirenderer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.appfrontend.dataproviders.SurveyAnswerProvider;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.bean.SurveyAnswerBean;
import com.cs.scout.bean.SurveyQuestionsBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.PopUpSettings;

import java.util.ArrayList;

public class SurveyQuestionUI {
	/**
	 * Context used for the preference read in setSurveyQnAView, the progress dialog and the
	 * clearing step after a successful reply.
	 */
	private Context csAppContext;
	private String profileID;
	int questionCount;
	private int listPosition;
	/**
	 * Question ID and answer text handed to the background submission; each tap overwrites them
	 * before the task starts.
	 */
	private String questionID;
	private int answerListSize;
	private String ansText;
	public static final String TAG = SurveyQuestionUI.class.getName();
	/**
	 * Server reply from the submission; only a case-insensitive SUCCESS leads to the question
	 * being cleared.
	 */
	private String surveyAnswerSubmitted;
	LinearLayout layout;
	View view;
	SQLiteDatabase db;

	public void setUIparameters(View v, final CSAppTabActivity context, int position) {
		csAppContext = context;
		listPosition = position;
		view = v;
		csAppContext = context;

		view.findViewById(R.id.btnAnswer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPrefrences prefrences = new SharedPrefrences();
						// Opens the popup only when the login preference says the user is logged
						// in; otherwise the tap does nothing.
						if (prefrences.readBooleanPreferences(context,
								"shLogin", "LoggedIn", false)) {
							getSurveyPopup(csAppContext);
						}
					}
				});
	}

	public void getSurveyPopup(final Context context) {

		final Dialog surveyQuesDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		surveyQuesDialog.setContentView(R.layout.surveypopup);
		surveyQuesDialog.setTitle("Question");

		// Read here so that the submission task, which uses this field, sends the current login
		// profile.
		profileID = new SharedPrefrences().readStringPreferences(context,
				"shLogin", "LoginProfileID", null);

		Typeface gothamrndmedium = Typeface.createFromAsset(
				context.getAssets(), "gothamrndmedium.ttf");
		Typeface gothamrndbold = Typeface.createFromAsset(context.getAssets(),
				"gothamrndbold.ttf");
		Typeface gothamrndlight = Typeface.createFromAsset(
				context.getAssets(), "gothamrndlight.ttf");
		TextView questionTV = (TextView) surveyQuesDialog
				.findViewById(R.id.TextQuestion);
		TextView questionNoTV = (TextView) surveyQuesDialog
				.findViewById(R.id.TitleTV3);

		questionNoTV.setVisibility(android.view.View.GONE);

		questionNoTV.setTypeface(gothamrndlight, R.style.twenty);
		questionTV.setTypeface(gothamrndbold);
		// With no stored questions the dialog is built but never shown.
		if (SurveyProvider.getQuestionCount(context) != 0) {

			ArrayList<SurveyQuestionsBean> questionList = SurveyProvider
					.getSurveyQuestionData(context);

			// Only the first question from the provider is shown and answered.
			final String question = questionList.get(0).getQuestionTxt();
			questionID = questionList.get(0).getQuestionID();
			questionTV.setText(question);

			final ArrayList<SurveyAnswerBean> answerList = SurveyProvider
					.getSurveyAnswerData(questionList.get(0).getQuestionID()
							.toString(), context);

			LinearLayout layout = (LinearLayout) surveyQuesDialog
					.findViewById(R.id.SurveyAnswersOuter);
			// Clears any earlier answer views so the container holds only this question's answers.
			if (layout.getChildCount() > 0) {
				layout.removeAllViews();
			}

			int answerListSize = answerList.size();

			for (int i = 0; i < answerListSize; i++) {

				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				TextView answerView = new TextView(context);
				answerView.setGravity(Gravity.CENTER);

				answerView.setText(answerList.get(i).getAnswerTxt().toString());
				answerView.setBackgroundResource(R.drawable.dialogborderbutton);
				answerView.setTypeface(gothamrndmedium, R.style.twenty);

				layout.setPadding(13, 7, 13, 7);

				layout.addView(answerView, p);
				layout.setVisibility(android.view.View.VISIBLE);
				answerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses first, then records the tapped text as the answer before the
						// task starts, since the task reads ansText.
						surveyQuesDialog.dismiss();
						ansText = (String) ((TextView) v).getText();
						new surveyAnswer_AT().execute();

					}
				});
			}

			PopUpSettings.dimBackGround(surveyQuesDialog);
			// Not cancelable, so the back key doesn't close it; it goes away only when an answer
			// is tapped.
			surveyQuesDialog.setCancelable(false);
			surveyQuesDialog.show();
		}
	}

	public void setSurveyQnAView(View v, Context context) {

		// Reads through csAppContext rather than the context argument, so setUIparameters must
		// have run before this.
		profileID = new SharedPrefrences().readStringPreferences(csAppContext,
				"shLogin", "LoginProfileID", null);

		Typeface gothamrndmedium = Typeface.createFromAsset(
				context.getAssets(), "gothamrndmedium.ttf");
		Typeface gothamrndbold = Typeface.createFromAsset(context.getAssets(),
				"gothamrndbold.ttf");
		Typeface gothamrndlight = Typeface.createFromAsset(
				context.getAssets(), "gothamrndlight.ttf");

		TextView questionTV = (TextView) v.findViewById(R.id.Questions);
		questionTV.setTypeface(gothamrndbold);
		ArrayList<SurveyQuestionsBean> questionList = SurveyProvider
				.getSurveyQuestionData(context);
		if (questionList != null) {
			final String question = questionList.get(0).getQuestionTxt();
			questionID = questionList.get(0).getQuestionID();
			final String questionNo = questionList.get(0).getQuestionID();
			questionTV.setText(question);

			final ArrayList<SurveyAnswerBean> answerList = SurveyProvider
					.getSurveyAnswerData(questionList.get(0).getQuestionID()
							.toString(), context);

			layout = (LinearLayout) v.findViewById(R.id.AnswerBtnLayout);

			// Removes buttons from an earlier call so that calling this again on the same view
			// doesn't add a second set.
			if (layout.getChildCount() > 0) {
				layout.removeAllViews();
			}

			Button button = (Button) v.findViewById(R.id.btnAnswer);

			answerListSize = answerList.size();

			for (int i = 0; i < answerListSize; i++) {

				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Button buttonView = new Button(context);
				buttonView.setText(answerList.get(i).getAnswerTxt().toString());
				buttonView.setBackgroundResource(R.drawable.survey_answer_btn);
				// The tag holds the answer ID, but the click handler submits the button text.
				buttonView.setTag(answerList.get(i).getAnswerID());
				buttonView.setVisibility(android.view.View.VISIBLE);

				layout.addView(buttonView, p);

				buttonView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ansText = (String) ((Button) v).getText();
						new surveyAnswer_AT().execute();
						// Sets the shared questionID back to this view's question, which the popup
						// path may have replaced.
						questionID = questionNo;
					}
				});
			}

		}

	}

	/**
	 * Casts the context to an Activity and posts the alert to its UI thread, so this can be called
	 * from a background thread.
	 */
	public void showdialog(final Context context, final String string) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppRecomondationExceptionHandler exceptionHandler = new AppRecomondationExceptionHandler();
				exceptionHandler.showAlertDialog(context, string);
			}
		});

	}

	/**
	 * Submits the stored answer: shows a blocking progress dialog, calls SurveyAnswerProvider off
	 * the UI thread with profileID, questionID and ansText, then on a SUCCESS reply clears that
	 * question.
	 */
	private class surveyAnswer_AT extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pbarDialog;

		@Override
		protected void onPreExecute() {
			pbarDialog = new ProgressDialog(csAppContext);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			surveyAnswerSubmitted = new SurveyAnswerProvider()
					.surveyAnswerProvider(profileID, csAppContext, questionID,
							ansText);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Void result) {

			pbarDialog.dismiss();
			// Any exception while checking the reply or clearing the question is printed and
			// otherwise ignored.
			try {
				if (surveyAnswerSubmitted != null
						&& surveyAnswerSubmitted.equalsIgnoreCase("SUCCESS")) {
					Context context = csAppContext;

					SurveyProvider.clearSurveyQnA(questionID, context);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
