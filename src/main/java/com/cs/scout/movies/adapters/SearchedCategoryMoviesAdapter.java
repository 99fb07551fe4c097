/*
 * Backs a movie ListView with rows built from RoviMovieBean items, each showing title, cast,
 * release year, an image, like/dislike buttons, a details button and a "show similar" link. Paging
 * works through a scroll listener: when the last row is visible and more results are flagged, a
 * loadMoreResult task fetches the next page from the shared offset indexCount, drops movies this
 * profile disliked, and appends them to filteredArray. LoadMovies reloads from offset zero,
 * optionally for movies similar to a chosen one, and installs a fresh adapter on the same
 * ListView. Each load posts a 30-second NETWORK_FAILURE message whose handler cancels a
 * still-running task and offers retry. NameFilter narrows completeList by title, and votes are
 * read from preferences keyed by profile id plus title.
 */
package com.cs.scout.movies.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.AlbumsSurpriseMe;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.movies.activities.MovieDetails;
import com.cs.scout.movies.dataproviders.MovieSearchDataProvider;
import com.cs.scout.movies.dataproviders.MoviesProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class responsible for the displaying the search results from the Rovi
 */
public class SearchedCategoryMoviesAdapter extends BaseAdapter implements View.OnClickListener
{
  /**
   * Used as the tag prefix for the Log calls in this adapter.
   */
  public static final String LOG_CLASS = SearchedCategoryMoviesAdapter.class.getName();
  // Movies Loader Handler Constant
  final int NETWORK_FAILURE = 1;
  // Movies Adapter
  private SearchedCategoryMoviesAdapter moviesAdapter;
  // Progress Dialog
  private ProgressDialog pbarDialog;
  // Data bean Save the data in the collections
  private List<RoviMovieBean> filteredArray;
  // Timeout handler
  private MoviesLoadHandler moviesLoadHandler;
  /**
   * Unfiltered baseline that NameFilter searches; it stays empty until
   * notifyDataSetChangedfromOutside or setCompleteList fills it.
   */
  private List<RoviMovieBean> completeList = new ArrayList<RoviMovieBean>();
  /**
   * Latest filter result, copied into a new filteredArray by publishResults.
   */
  private List<RoviMovieBean> letterFiltered = new ArrayList<RoviMovieBean>();
  // Color pattern
  private final int[] colors = new int[] { R.drawable.bg_cell_light, R.drawable.bg_cel_dark };
  // Async Task
  private LoadMovies loadFirstTime;
  /**
   * The task for the next page; the timeout handler checks its status to decide what to cancel.
   */
  private loadMoreResult loadNextSet;
  // Flags
  private int loadingFlag = 0;
  // WS Index
  private static int indexCount = 0;
  public transient LayoutInflater layoutInflater;
  /**
   * When true, getCount reports one extra row that getView turns into the "more results" row;
   * loads assign it from the provider's isLastSetOfResult().
   */
  private boolean hasMoreResults;
  // Loading More Results
  private boolean loadingMoreResult;
  // List View
  private ListView listView;
  // Context refernce
  public Context context;
  /**
   * Cast from the constructor's context, so a context that is not an Activity throws
   * ClassCastException there.
   */
  public Activity activity;
  // No Records display text View
  private TextView noRecords;
  // Title filter
  private Filter filter;
  ImageLoader imageLoader;
  // Typefaces
  private Typeface gRnMedium;
  /**
   * Both typefaces are loaded from assets each time an adapter is constructed.
   */
  private Typeface gRnBook;
  // Shared preferences for like/dislike state and profile id
  public SharedPrefrences pref = new SharedPrefrences();
  // On click for like and dislike Buttons
  private Button likeButton;
  /**
   * Like likeButton, this holds the button of whichever row getView bound last, not of a
   * particular movie.
   */
  private Button disLikeButton;
  /**
   * selMovieId, likeOrDislike and movieTitle are set by onClick and copied by RecordEvent's field
   * initializers when the task is created.
   */
  private String selMovieId;
  private String likeOrDislike;
  /**
   * Maps a list position to the vote cast there ("like" or "dislike"); once a position has an
   * entry, further clicks on it are ignored.
   */
  private HashMap positionMap = new HashMap();
  private String movieTitle;
  /**
   * When non-null, LoadMovies and the non-query branch of loadMoreResult request movies similar to
   * this id; only the "show similar" click sets it.
   */
  private String similarMovieId = null;
  /**
   * Set by pageSearch and cleared by LoadMovies; while non-null, loadMoreResult pages through the
   * search provider instead of the movie list.
   */
  private String pagedQuery = null;

  /**
   * Constructor intilizing the fields
   * 
   * @param context
   */
  public SearchedCategoryMoviesAdapter(Context context, List<RoviMovieBean> movieSearchList, ListView listView)
  {
    super();
    this.listView = listView;
    this.context = context;
    this.activity = (Activity) context;
    moviesLoadHandler = new MoviesLoadHandler();
    imageLoader = ImageLoader.getIMAGELOADER(context);
    // The caller's list is kept by reference, not copied, so later appends to filteredArray also
    // change that list; it must be an ArrayList or the cast throws.
    this.filteredArray = (ArrayList<RoviMovieBean>) movieSearchList;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Looked up in the activity's layout; LoadMovies toggles it to show or hide the empty-result
    // text.
    noRecords = (TextView) activity.findViewById(R.id.TextNoResults);
    gRnMedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
    gRnBook = Typeface.createFromAsset(context.getAssets(), "gothamnarrowbook.ttf");
  }

  public boolean isHasMoreResults()
  {
    return hasMoreResults;
  }

  public void setHasMoreResults(boolean hasMoreResults)
  {
    this.hasMoreResults = hasMoreResults;
  }

  /** Pages search results for the query on from the next offset while the list shows this adapter. */
  public void pageSearch(String query)
  {
    pagedQuery = query;
    // indexCount is static, so every adapter instance shares it; with 20 rows already shown, the
    // next page is requested from offset 20.
    indexCount = filteredArray.size();
    // Paging notifies whatever moviesAdapter points to, so this instance becomes the one
    // refreshed.
    moviesAdapter = this;
    listView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      public void onScroll(AbsListView view, int first, int visible, int total)
      {
        // Loads only while this adapter is still the list's adapter, more results are flagged, the
        // last row is visible (first 10 + visible 8 >= total 18), and no load is in flight.
        if (listView.getAdapter() == moviesAdapter && hasMoreResults && first + visible >= total && !loadingMoreResult)
        {
          // Set before execute because onScroll fires repeatedly, and this flag keeps duplicate
          // page tasks from starting.
          loadingMoreResult = true;
          loadNextSet = new loadMoreResult();
          loadNextSet.execute();
        }
      }
    });
  }

  public List<RoviMovieBean> getCompleteList()
  {
    return completeList;
  }

  public void setCompleteList(List<RoviMovieBean> completeList)
  {
    // Replaces the reference NameFilter reads; later filtering works from this list.
    this.completeList = completeList;
  }

  /**
   * Notifies the Album result set to the data in the adapter is changed and any
   * View reflecting the data set should refresh itself.
   * <p>
   * Called from outside of adapter
   */
  public void notifyDataSetChangedfromOutside()
  {
    // Both lists are rebuilt from filteredArray so the next filter pass starts from everything
    // currently shown.
    completeList.clear();
    letterFiltered.clear();
    completeList.addAll(filteredArray);
    letterFiltered.addAll(filteredArray);
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    // The extra count is the "more results" row; 20 movies with more results flagged give 21 rows.
    if (hasMoreResults)
    {
      return (filteredArray.size() + 1);
    }
    else
    {
      return filteredArray.size();
    }
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    String profileID = null;
    String albmTitle = null;
    View view = convertView;

    // Alternates between the two row backgrounds: even positions get index 0 and odd positions
    // index 1.
    final int colorPos = position % colors.length;

    HashMap<String, Object> actPosValue = new HashMap<String, Object>();

    // More Results Option
    if (hasMoreResults && position == getCount() - 1)
    {
      view = layoutInflater.inflate(R.layout.more_result_search, null);
      view.setTag("moreresults");
      view.setBackgroundResource(colors[colorPos]);
    }
    // Function Display Items
    else
    {
      // Create a new row view
      if (view == null || (view.getTag() != null && view.getTag().equals("moreresults")))
      {
        /* Add layout inflator ImageView */
        view = layoutInflater.inflate(R.layout.albums_page_row, null);
      }
      // set the view for the Main Menu
      // Display funtion items
      final TextView mMenuOption = (TextView) view.findViewById(R.id.row_header);
      final TextView description = (TextView) view.findViewById(R.id.description_text);
      final ImageView img = (ImageView) view.findViewById(R.id.row_icon);
      // These fields are overwritten on every bind, so onClick relies on the clicked view, not on
      // these fields.
      likeButton = (Button) view.findViewById(R.id.likebtn);
      disLikeButton = (Button) view.findViewById(R.id.dislikebtn);
      final TextView mArtistName = (TextView) view.findViewById(R.id.artist_name);
      final TextView showSimilar = (TextView) view.findViewById(R.id.album_load_text);
      final TextView mReleaseYr = (TextView) view.findViewById(R.id.release_year);
      Button mDetailsButton = (Button) view.findViewById(R.id.albums_details_btn);

      mMenuOption.setTypeface(gRnMedium);
      mArtistName.setTypeface(gRnBook);

      // set the data to be displayed
      RoviMovieBean movieBeanObj = getItem(position);

      mMenuOption.setText(movieBeanObj.getMovieTitle());
      // Title size depends on length: over 56 characters gives 10, 29 to 56 gives 12, and anything
      // shorter gives 20; a 40-character title gets 12.
      if (movieBeanObj.getMovieTitle().length() > 56)
      {
        mMenuOption.setTextSize(10);
      }
      else
        if (movieBeanObj.getMovieTitle().length() > 28 && movieBeanObj.getMovieTitle().length() <= 56)
        {
          mMenuOption.setTextSize(12);         
        }
        else
          mMenuOption.setTextSize(20);
      mArtistName.setText(movieBeanObj.getCast());
      if (movieBeanObj.getReleaseYear() != null && !"".equals(movieBeanObj.getReleaseYear()))
      {
        // Only the first four characters are kept, so "1999-05-21" shows as "1999". A shorter
        // value is shown as it is.
        mReleaseYr.setText(GeneralUtilities.releaseYear(movieBeanObj.getReleaseYear()));
      }
      else
      {
        // Cleared explicitly because a recycled row would otherwise keep the previous movie's
        // year.
        mReleaseYr.setText("");
      }

      // Display Ablbum changes
      if (movieBeanObj.getImageUrl() == null)
      {
        // Movies without an image URL show a fixed drawable instead of a loaded image.
        img.setImageResource(R.drawable.ratinglargestarfull);
      }
      else
      {
        img.setTag(movieBeanObj.getImageUrl());
        imageLoader.displayImage(movieBeanObj.getImageUrl(), activity, img);
      }

      // Buttons

      actPosValue.put("action", "likeMovie");
      // The row position lets onClick find the bean in filteredArray and key positionMap.
      actPosValue.put("position", position);
      likeButton.setTag(actPosValue);
      // The default thumb image is reset on every bind so a recycled row does not keep another
      // movie's vote state; the stored vote may set it again below.
      likeButton.setBackgroundResource(R.drawable.thumbup);
      // setOnClickListener also makes the view clickable again, undoing a setClickable(false) left
      // on a recycled row.
      likeButton.setOnClickListener(this);

      HashMap<String, Object> dislikeValue = new HashMap<String, Object>();
      dislikeValue.put("action", "disLikeMovie");
      dislikeValue.put("position", position);
      disLikeButton.setTag(dislikeValue);
      disLikeButton.setBackgroundResource(R.drawable.thumbdown);
      disLikeButton.setOnClickListener(this);

      mDetailsButton.setTag(movieBeanObj);
      mDetailsButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent i = new Intent(activity, MovieDetails.class);
          i.putExtra("movieDetail", (RoviMovieBean) v.getTag());
          activity.startActivity(i);
        }
      });
      // The movie id travels in the tag; the click copies it into similarMovieId and runs
      // LoadMovies, which replaces the whole list with similar movies.
      showSimilar.setTag(movieBeanObj.getMovieId());
      showSimilar.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          FlurryManager.recordEvent(activity, FlurryManager.showSimilarMovie);
          similarMovieId = showSimilar.getTag().toString();
          loadFirstTime = new LoadMovies();
          loadFirstTime.execute();
        }
      });

      // Read User Profile ID
      if (pref.readBooleanPreferences(activity, "shLogin", "LoggedIn", false))
      {
        profileID = pref.readStringPreferences(activity, "shLogin", "LoginProfileID", null);
      }
      else
        if (pref.readBooleanPreferences(activity, "shLogin", "NonLoggedIn", false))
        {
          SharedPrefrences pref = new SharedPrefrences();
          profileID = pref.readStringPreferences(activity, "shLogin", "NonLoginProfileID", null);
        }

      // Read like/dislike and insert data

      albmTitle = movieBeanObj.getMovieTitle();

      // Votes are stored per profile and title; a stored "like" in any case turns the like button
      // on and disables it.
      String selectLike = pref.readStringPreferences(activity, "likeMovie", profileID + albmTitle, null);
      if (selectLike != null)
      {
        if (selectLike.equalsIgnoreCase("like"))
        {
          likeButton.setBackgroundResource(R.drawable.likebuttonon);
          likeButton.setClickable(false);
        }       
      } 

      // Checked after the like, so when both are stored the dislike wins: the like image is reset
      // and the dislike button is shown on and disabled.
      String selectDislike = pref.readStringPreferences(activity, "disLikeMovie", profileID + albmTitle, null);
      if (selectDislike != null)
      {
        if (selectDislike.equalsIgnoreCase("dislike"))
        {
          likeButton.setBackgroundResource(R.drawable.thumbup);
          disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);     
          disLikeButton.setClickable(false);
         
        }     
      }            
    }
    return view;
  }

  /**
   * Calling the Like web service calling
   */
  private class RecordEvent extends AsyncTask<Void, Void, Void>
  {
    private int responseCode;
    // The vote details are copied when the task is created in onClick.
    private final String eventMovieId = selMovieId;
    private final String eventVote = likeOrDislike;
    private final String eventTitle = movieTitle;


    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected Void doInBackground(Void... paramss)
    {
      // Call the web service
      MoviesProvider moviesProvider = new MoviesProvider();
      // The service is only called when a title is set. The id, vote and title are the values
      // copied when onClick created this task.
      if (eventTitle != null)
      {
        // likeMovie receives the values copied at construction, so later clicks that change the
        // outer fields do not affect a task already created.
        responseCode = moviesProvider.likeMovie(activity, eventMovieId, eventVote, eventTitle);
      }
      return null;
    }

    protected void onProgressUpdate(Integer... progress)
    {

    }

    @Override
    protected void onPostExecute(Void result)
    {
    }
  }

  @Override
  public RoviMovieBean getItem(int position)
  {
    // The "more results" position is past the end of filteredArray; getView never calls this for
    // it.
    return filteredArray.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  /**
   * Getting the Filters
   * 
   * @return Filter
   */
  public Filter getFilter()
  {
    // Created lazily, so each adapter keeps one NameFilter for its lifetime.
    if (filter == null)
    {
      filter = new NameFilter();
    }
    return filter;
  }

  /**
   * Displaying the error messages
   * 
   * @param context
   * @param msg
   */
  private void errorPopup(final Context context, final String msg)
  {
    try
    {
      // The dialog is built only for an Activity context; for any other context nothing is shown.
      if (context instanceof Activity)
      {
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        txt.setPadding(5, 5, 5, 5);
        txt.setText(msg);
        txt.setTextSize(50f);
        txt.setTextColor(Color.RED);

        // The dialog cannot be dismissed by back; Retry reruns whichever load failed, using
        // loadingFlag (1 for the first load, 2 for paging).
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.dismiss();
            // Makes the more-results row's layout visible again, if present, before the retry
            // starts.
            if (((Activity) context).findViewById(R.id.more_result_search_main) != null)
            {
              ((Activity) context).findViewById(R.id.more_result_search_main).setVisibility(View.VISIBLE);
            }

            if (loadingFlag == 1)
            {
              loadFirstTime = new LoadMovies();
              loadFirstTime.execute();
            }
            else
            {
              // Load the next set of results
              loadingMoreResult = true;
              loadNextSet = new loadMoreResult();
              loadNextSet.execute();
            }
          }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.dismiss();
            // Cancel moves the list to its first item after any header.
            listView.setSelectionAfterHeaderView();
          }
        }).create().show();
      }
    }
    catch (Exception e)
    {
      // Any failure while building or showing the dialog is only logged.
      Log.e(LOG_CLASS + "AlbumsAdapter", "Exception while displaying the network error popup");
    }
  }

  /**
   * Load Albums async task passes to handler for ws call
   * 
   */
  private class LoadMovies extends AsyncTask<Void, Void, Void>
  {
    MoviesProvider moviesProvider;
    private ProgressDialog pbarDialog;
    HashMap response = null;

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Set the index to 0 and flag is set to 1
      indexCount = 0;
      pagedQuery = null;
      loadingFlag = 1;
      moviesProvider = new MoviesProvider();
      // Display progress bar
      pbarDialog = new ProgressDialog(activity.getParent());
      pbarDialog.setMessage("Processing...");
      pbarDialog.setCancelable(false);
      pbarDialog.show();
      // Also stored in the outer field so the timeout handler can dismiss it.
      SearchedCategoryMoviesAdapter.this.pbarDialog = pbarDialog;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
      // Send Handler Time if seder is not responding
      moviesLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000L);

      // With a similarMovieId the first page lists movies similar to it; otherwise the plain list
      // is loaded.
      if (similarMovieId != null)
      {
        // Load movies similar to the selected one
        response = moviesProvider.movieListProvider(activity, 0, false, similarMovieId, null);
      }  
      else
      {
        // Load movies
        response = moviesProvider.movieListProvider(activity, 0, false, null, null);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      try
      {
        // Parse the results
        filteredArray = moviesProvider.parseMovieDetails(0, false, activity, (Boolean) response.get("validProfile"), (String) response.get("response"));
        // The offset counts parsed rows before dislikes are removed: 25 parsed and 3 disliked give
        // an offset of 25 and 22 shown rows.
        indexCount = indexCount + (filteredArray != null ? filteredArray.size() : 0);
        filteredArray = removeDislikes(filteredArray , activity) ;
        hasMoreResults = moviesProvider.isLastSetOfResult();
        // Stop loading if results are made nulls
        if (filteredArray != null)
        {
          // A new adapter is set on the list; it holds this same filteredArray object, so later
          // appends by this instance's paging tasks show up in it.
          moviesAdapter = new SearchedCategoryMoviesAdapter(activity, filteredArray, listView);
          moviesAdapter.setHasMoreResults(hasMoreResults);
          listView.invalidateViews();
          listView.setAdapter(moviesAdapter);
          listView.setVisibility(View.VISIBLE);
          noRecords.setVisibility(View.GONE);

          // ScrollListener
          listView.setOnScrollListener(new AbsListView.OnScrollListener()
          {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
              boolean loadMore;

              // True once the last row is visible, for example first 12 + visible 8 >= total 20.
              if (firstVisibleItem + visibleItemCount >= totalItemCount)
              {
                loadMore = true;
              }
              else
              {
                loadMore = false;
              }
              if (moviesAdapter.isHasMoreResults())
              {
                if (loadMore && loadingMoreResult != true)
                {
                  // Load Search Result
                  loadingMoreResult = true;
                  loadNextSet = new loadMoreResult();
                  loadNextSet.execute();
                }
                else
                {
                  // While more results are flagged but no page is due or one is already loading, a
                  // garbage collection is requested.
                  System.gc();
                }
              }
            }
          });

        }
        else
        {
          // With no parsed list the empty-result text is shown, and the previous adapter stays on
          // the list.
          noRecords.setVisibility(View.VISIBLE);          
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        errorPopup(activity, activity.getResources().getString(R.string.MSG_network_failure));
      }
      finally
      {
        // Runs on success and failure alike, so the timeout message is always withdrawn and the
        // progress dialog always closed.
        moviesLoadHandler.removeMessages(NETWORK_FAILURE);
        // Remove progress bar
        pbarDialog.dismiss();
      }
    }
  }


  /**
   * class to load the more Result
   * 
   */
  private class loadMoreResult extends AsyncTask<Void, Void, Void>
  {

    List<RoviMovieBean> newMovieList;
    MoviesProvider moviesProvider = new MoviesProvider();
    MovieSearchDataProvider searchProvider = new MovieSearchDataProvider();
    List<RoviMovieBean> searched;
    HashMap response = null;

    /**
     * Sets loadingFlag to 2 so that a Retry in errorPopup pages again instead of reloading.
     */
    @Override
    protected void onPreExecute()
    {
      // Set loading flag to 2
      loadingFlag = 2;
    }

    @Override
    protected Void doInBackground(Void... paramss)
    {
      // Time out for no response
      moviesLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000L);

      // A paged search fetches from the shared offset by query; otherwise the movie list is
      // fetched from that offset, similar to similarMovieId when it is set.
      if (pagedQuery != null)
      {
        searched = searchProvider.moviesProvider(pagedQuery, null, activity, indexCount);
      }
      else
      response = moviesProvider.movieListProvider(activity, indexCount, false, similarMovieId, null);
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      try
      {

        // The search provider's result is used directly, while the movie list response is parsed
        // with the current offset.
        newMovieList = pagedQuery != null ? searched : moviesProvider.parseMovieDetails(indexCount, false, activity, (Boolean) response.get("validProfile"), (String) response.get("response"));
        // Removed as soon as the result is in hand so the timeout cannot fire during the update
        // below.
        moviesLoadHandler.removeMessages(NETWORK_FAILURE);
        // The offset advances by the parsed page size before dislikes are removed, so it counts
        // rows returned by the service, not rows shown.
        indexCount = indexCount + newMovieList.size();
        newMovieList = removeDislikes(newMovieList , activity) ;
        // Add the next set to existing estements
        filteredArray.addAll(newMovieList);

        // hasMoreResult is true if further results are available
        hasMoreResults = pagedQuery != null ? searchProvider.isLastSetOfResult() : moviesProvider.isLastSetOfResult();

        // loadingMoreResult is used to load more result
        loadingMoreResult = false;
        // moviesAdapter is the adapter on screen; it shares filteredArray with this instance, so
        // notifying it shows the appended rows.
        moviesAdapter.setHasMoreResults(hasMoreResults);

        // Notify adapter when ever the contents of data set are changed
        moviesAdapter.notifyDataSetChanged();
      }
      catch (Exception exception)
      {
        // Cleared so a later scroll or a Retry can start another page.
        loadingMoreResult = false;
        errorPopup(activity, activity.getResources().getString(R.string.MSG_network_failure));
      }
      finally
      {
        // Remove Callbacks and messages
        moviesLoadHandler.removeMessages(NETWORK_FAILURE);
      }
    }
  }

  /**
   * Handler for error codes
   */
  private class MoviesLoadHandler extends Handler
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);

      // Only NETWORK_FAILURE is acted on; other codes are ignored.
      switch (msg.what)
      {
        case NETWORK_FAILURE:

          // When the provider is not sending any response to the senders
          // request on time
          // Stop progress dialog and show popup for retry or cancel
          if (filteredArray != null || !filteredArray.isEmpty())
          {
            // Acts only while a load is still running; a finished load has already removed the
            // message.
            if ((loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
                || (loadNextSet != null && loadNextSet.getStatus() == AsyncTask.Status.RUNNING))
            {
              // A running first load is cancelled in preference to paging; cancelled AsyncTasks
              // skip onPostExecute, so the cleanup it would do is done here.
              if (loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
              {
                loadFirstTime.cancel(true);
              }
              else
                if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING)
                {
                  loadNextSet.cancel(true);
                  // Reset here because the cancelled page task's onPostExecute, which normally
                  // clears it, will not run.
                  loadingMoreResult = false;
                }

              // pbarDialog is set only by LoadMovies, so a paging timeout may have no dialog to
              // close.
              if (pbarDialog != null)
              {
                pbarDialog.dismiss();
              }

              // Display network error message
              errorPopup(activity, activity.getResources().getString(R.string.MSG_network_failure));
            }
          }
          break;

        default:
          break;
      }
    }
  }

  /**
   * Filtering class
   */
  private class NameFilter extends Filter
  {
    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {

      // Lowercased once so the title comparison below ignores case.
      constraint = constraint.toString().toLowerCase();
      FilterResults result = new FilterResults();
      ArrayList<RoviMovieBean> filt = new ArrayList<RoviMovieBean>();
      ArrayList<RoviMovieBean> lItems = new ArrayList<RoviMovieBean>();

      // performFiltering runs off the UI thread, so it works on a snapshot of completeList copied
      // under the filter's own lock.
      synchronized (this)
      {
        lItems.addAll(completeList);
      }

      if (constraint != null && constraint.toString().length() > 0)
      {
        int l = lItems.size();
        for (int i = 0; i < l; i++)
        {
          RoviMovieBean movieBeanlist = lItems.get(i);
          // A plain substring test on the lowercased title: the constraint "ark" matches "Dark
          // Knight".
          if (movieBeanlist.getMovieTitle().toLowerCase().contains(constraint))
          {
            filt.add(movieBeanlist);
          }
        }
        result.count = filt.size();
        result.values = filt;
      }
      else
      {
        synchronized (this)
        {
          // An empty constraint returns completeList itself, not a copy.
          result.values = completeList;
          result.count = completeList.size();
        }
      }
      return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {

      // NOTE: this function is *always* called from the UI thread.
      letterFiltered.clear();
      letterFiltered.addAll((ArrayList<RoviMovieBean>) results.values);
      // filteredArray becomes a fresh copy, so later page appends do not alter letterFiltered or
      // completeList.
      filteredArray = new ArrayList<RoviMovieBean>(letterFiltered);
      // Notify the list that the data set has changed.
      notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v)
  {

    // Only the like and dislike buttons carry HashMap tags; any other view with this listener just
    // logs.
    if (v.getTag() instanceof HashMap)
    {
      HashMap<String, Object> actPosValue = (HashMap<String, Object>) v.getTag();
      selMovieId = filteredArray.get((Integer) actPosValue.get("position")).getMovieId();
      likeOrDislike = null;
      // A position already in positionMap means a vote was cast there, and the click does nothing.
      String votedAs = (String) positionMap.get(actPosValue.get("position"));
      movieTitle = filteredArray.get((Integer) actPosValue.get("position")).getMovieTitle();
      String action = (String) actPosValue.get("action");
      if (votedAs == null)
      {
        // The == test matches because getView stores the same string literals, which Java interns.
        if (action == "likeMovie")
        {
          likeOrDislike = "like";
          v.setBackgroundResource(R.drawable.likebuttonon);
          v.setClickable(false);
          // The vote is remembered by position; a later dislike click on this row is then ignored.
          positionMap.put(actPosValue.get("position"), likeOrDislike);
        }
        else
          if (action == "disLikeMovie")
          {
            likeOrDislike = "dislike";
            v.setBackgroundResource(R.drawable.dislikebuttonon);
            v.setClickable(false);
            // the like button of the clicked row, not the last-bound one
            ((View) v.getParent()).findViewById(R.id.likebtn).setBackgroundResource(R.drawable.thumbup);
            ((View) v.getParent()).findViewById(R.id.likebtn).setClickable(true);
            // Records the dislike so further clicks at this position are ignored.
            positionMap.put(actPosValue.get("position"), likeOrDislike);
          }

        // Created only after the fields are set, because the task copies selMovieId, likeOrDislike
        // and movieTitle when it is constructed.
        RecordEvent recordEvent = new RecordEvent();
        recordEvent.execute();
      }
    }
    else
    {
      // Reached for clicks on views whose tag is not a HashMap.
      Log.w(LOG_CLASS + "Load Albums", "unable to find the List position in Album list");
    }
  }

  /**
   * Removes the movies the current profile has disliked
   */
  private static List<RoviMovieBean> removeDislikes(List<RoviMovieBean> freshList, Context context) 
  {
    // The profile id is chosen as in getView, so the keys match the ones used to show the vote
    // buttons.
    String profileID = null;
      SharedPrefrences pref = new SharedPrefrences();
      if (pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false))
      {
        profileID = pref.readStringPreferences(context, "shLogin", "LoginProfileID", null);
      }
      else
        if (pref.readBooleanPreferences(context, "shLogin", "NonLoggedIn", false))
        {
          SharedPrefrences pref1 = new SharedPrefrences();
          profileID = pref1.readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
        }
    int position = 0;
    // A null or empty list is returned as it is.
    if (freshList != null && freshList.size() > 0)
    {
      Iterator<RoviMovieBean> roviMovieIterator = freshList.iterator();
      // Removal is in place through the iterator, so the caller's list object is changed; titles
      // A, B, C with B disliked leave A, C.
      while (roviMovieIterator.hasNext() && position < freshList.size())
      {
        String movieTitle = roviMovieIterator.next().getMovieTitle();
        // A stored "dislike" for this profile and title, in any case, marks the movie for removal.
        String select = pref.readStringPreferences(context, "disLikeMovie", profileID + movieTitle, null);       
        if (select != null && select.equalsIgnoreCase("dislike"))
        {
          // Writes back the same "dislike" value under the same key before the movie is dropped.
          pref.writeStringPreferences(context, "disLikeMovie", profileID + movieTitle, "dislike");
          roviMovieIterator.remove();
        }
        else
        {
          // Only advance over kept movies, the list shrinks on removal
          position++;
        }
      }
    }
    // The same list object is returned, now without the disliked movies.
    return freshList;
  }
}
