/*
 * Shows the personalization survey one question at a time from the local survey store, with each
 * answer as a tappable row, and posts the chosen answer on a background task. Progress is kept in
 * the "personalization" preferences: "count" is the 1-based number of the question on screen, and
 * "questioncount" is the total, stored while count is 1. A successful reply deletes the answered
 * question locally and increments count. It then either marks the survey complete and finishes, or
 * starts this activity again to show the next remaining question. When the store holds no
 * questions, the survey is marked complete and the screen closes at once.
 */
package com.cs.scout.registration.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.SurveyAnswerProvider;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.bean.SurveyAnswerBean;
import com.cs.scout.bean.SurveyQuestionsBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;

/**
 * 
 * This Class shows the personalization survey questions one at a time and
 * submits the answer the user picks.
 * 
 */
public class Personalize extends Activity {

	/**
	 * count and totalCount mirror the stored preferences; submitting blocks further taps while a
	 * reply is pending.
	 */
	int questionCnt, count, totalCount;
	private String questionID, ansText, profileID;
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalisation_qstn);
		final Typeface gRnBook = Typeface.createFromAsset(getAssets(),
				"gothamrndbook.ttf");

		TextView questioText = (TextView) findViewById(R.id.qstn_header);
		questioText.setTypeface(gRnBook);

		final TableLayout questionTableLayout = (TableLayout) findViewById(R.id.answerTable);

		SharedPrefrences sharedPref = new SharedPrefrences();
		// Null when no profile id is stored; the value is passed unchanged to the answer
		// submission.
		profileID = sharedPref.readStringPreferences(this, "shLogin",
				"LoginProfileID", null);
		Typeface gothamblack = Typeface.createFromAsset(getAssets(),
				"gothamrndmedium.ttf");
		Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");

		// Answered questions are deleted on success, so zero here means the survey has been worked
		// through, and the else branch handles it.
		int questionCount = SurveyProvider.getQuestionCount(this);
		if (questionCount != 0) {
			ArrayList<SurveyQuestionsBean> queList;

			queList = SurveyProvider.getSurveyQuestionData(this);

			Typeface gRnMedium = Typeface.createFromAsset(this.getAssets(),
					"gothamrndmedium.ttf");
			TextView quesNoTxt = (TextView) findViewById(R.id.ques_number);
			quesNoTxt.setTypeface(gRnMedium);
			SharedPrefrences sharedPref1 = new SharedPrefrences();
			// Defaults to 1 when no progress is stored, which marks the first question.
			count = sharedPref1.readIntPreferences(this, "personalization",
					"count", 1);
			// the total is stored when the first question is shown
			if (count == 1) {
				// Example: 5 questions at the start store a total of 5; a later launch with 3 left
				// has count 3, so the total stays 5.
				sharedPref1.writeIntPreferences(this, "personalization",
						"questioncount", questionCount);
			}
			totalCount = sharedPref1.readIntPreferences(this, "personalization",
					"questioncount", -1);

			// Always the first remaining question, because each answered one is removed from the
			// store.
			String ques = queList.get(0).getQuestionTxt();
			questionID = queList.get(0).getQuestionID();
			questioText.setText(ques);
			questioText.setTypeface(gothamblack, R.style.twentysixPointWhite);

			// The label is left unset if count ever passes the stored total.
			if (count <= totalCount) {
				quesNoTxt.setText("Question " + count + " of " + totalCount);
			}

			ArrayList<SurveyAnswerBean> answerList;
			answerList = SurveyProvider.getSurveyAnswerData(queList.get(0)
					.getQuestionID().toString(), this);

			// Drops rows left from an earlier build before the answers are added.
			if (questionTableLayout.getChildCount() > 0)
				questionTableLayout.removeAllViews();

			int answerListSize = answerList.size();
			for (int cnt = 0; cnt < answerListSize; cnt++) {
				questionTableLayout.setLayoutParams(new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				questionTableLayout.setBackgroundColor(Color.WHITE);
				TableRow answerView = new TableRow(this);
				answerView.setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
						1.0f));
				answerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				TextView answertext = new TextView(this);
				answertext.setText(answerList.get(cnt).getAnswerTxt()
						.toString());
				answertext.setTypeface(gothamblack, R.style.twenty);
				answertext.setPadding(13, 13, 13, 13);

				View bottomView = new View(this);
				bottomView.setBackgroundColor(Color.BLACK);
				bottomView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));

				answerView.addView(answertext);
				questionTableLayout.addView(answerView);

				// Dividers go only between rows; with 3 answers they follow rows 0 and 1 and not
				// the last.
				if (cnt != answerListSize - 1) {
					questionTableLayout.addView(bottomView);
				}

				questionTableLayout.setVisibility(View.VISIBLE);

				answertext.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Ignores taps while a submission is in flight; the flag is reset only
						// when the reply is not "SUCCESS".
						if (submitting) {
							return;
						}
						submitting = true;
						// The displayed answer text itself is what gets submitted.
						ansText = (String) ((TextView) v).getText();
						// Highlights the tapped row as the pending choice.
						answerView.setBackgroundColor(Color.BLUE);

						// The new count is stored once the answer is accepted.
						new surveyAnswer_AT().execute();
					}
				});
			}

			FlurryManager.recordEvent(this, FlurryManager.personalization);
		}

		else {
			SharedPrefrences sharedPref1 = new SharedPrefrences();
			sharedPref1.writeBooleanPreferences(this, "surveyQuestion",
					"surveyComplete", true);
			Toast.makeText(this, "Survey Complete!!! No Questions to Display",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Posts the answer off the main thread using the questionID, ansText and profileID set by the
	 * tap, and acts on the reply string on the main thread.
	 */
	private class surveyAnswer_AT extends AsyncTask<Void, Void, Void> {
		private String surveyAnswerSubmitted;

		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			surveyAnswerSubmitted = new SurveyAnswerProvider()
					.surveyAnswerProvider(profileID, Personalize.this,
							questionID, ansText);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Void result) {

			// Only a reply of "SUCCESS", in any letter case, counts as accepted.
			if (surveyAnswerSubmitted != null
					&& surveyAnswerSubmitted.equalsIgnoreCase("SUCCESS")) {
				SurveyProvider.clearSurveyQnA(questionID, Personalize.this);
				// Storing the incremented count lets the next instance show the right question
				// number.
				count = count + 1;
				new SharedPrefrences().writeIntPreferences(Personalize.this,
						"personalization", "count", count);
			}

			// On success count is one past the answered question. With a total of 5, answering the
			// fifth makes count 6, which ends the survey.
			if (totalCount == count - 1 && surveyAnswerSubmitted != null
					&& surveyAnswerSubmitted.equalsIgnoreCase("SUCCESS")) {
				// Marks the survey complete so it is not offered again, then closes.
				SharedPrefrences sharedPref2 = new SharedPrefrences();
				sharedPref2.writeBooleanPreferences(Personalize.this,
						"surveyQuestion", "surveyComplete", true);
				finish();
			} else if (surveyAnswerSubmitted != null
					&& surveyAnswerSubmitted.equalsIgnoreCase("SUCCESS")) {
				// On success this activity is started again to load the next remaining question.
				// On any other reply the same question stays on screen and can be answered again.
				Intent intent = new Intent(Personalize.this, Personalize.class);
				// The new instance rebuilds the screen from the store, where the answered question
				// is now gone.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				// Re-enables taps so the same question can be answered again.
				submitting = false;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees drawables under the root layout and detaches its children when the activity is
		// destroyed.
		if (findViewById(R.id.parentLinearLayout) != null) {
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.parentLinearLayout), this);
		}
		if (findViewById(R.id.parentLinearLayout) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.parentLinearLayout))
					.removeAllViews();
		}

	}

}
