/*
 * Keeps the recent tutors in one static in-memory list and persists it as a single
 * SharedPreferences string under "ns_tutors". Tutors are joined with a delimiter token, and each
 * is converted with Tutor.toDelimitedString and Tutor.fromDelimitedString. addContext must run
 * before loading or saving, since both read mContext. Add, update and delete change only memory
 * until saveTutors writes the list back. Entries are identified by IP and port.
 */
package com.zalmetix.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmetix.assistant.activity.SplashActivity;
import com.zalmetix.assistant.beans.Tutor;

import java.util.ArrayList;

public class RecentTutors {
	public static ArrayList<Tutor> mRecentTutors = new ArrayList<Tutor>();
	public static Context mContext = null;

	public static void addContext(Context context)
	{
		// Only the first context is kept, but every call reloads, discarding unsaved in-memory
		// changes.
		if (mContext == null)
		{
			mContext = context;			
		}
		loadPreferences();
	}
	
	public static void loadPreferences()
	{
		// Replaces the list object, so a list obtained earlier from getRecentTutors no longer
		// reflects the stored tutors.
		mRecentTutors = new ArrayList<Tutor>();
        SharedPreferences prefs = mContext.getSharedPreferences(SplashActivity.PREFERENCES, Context.MODE_PRIVATE);
        String tutorsString = prefs.getString("ns_tutors", "");
        // An empty stored string splits into one empty piece, which the check below skips, leaving
        // the list empty.
        String[] tutors = tutorsString.split("TUTOR_DELIMITER");
        
        for (String tutor : tutors)
        {
        	if (tutor.contains("TUTOR_FIELD_DELIMITER")){
        		mRecentTutors.add(Tutor.fromDelimitedString(tutor));
        	}
        }
	}
	
	public static boolean existsInRecentTutors(Tutor tutor)
	{
		ArrayList<Tutor> tutors = RecentTutors.getRecentTutors();
         
        for (Tutor tut : tutors)
        {
        	// Tutors match on IP and port, as a console is reached at both. A null IP in the list
        	// throws here.
        	if (tut.getIp().equals(tutor.getIp()) && tut.getPort() == tutor.getPort())
        		return true;
        }
        return false;
	}
    
    public static void addToRecentTutors(Tutor tutor)
    {
    	// A tutor whose IP and port already exist replaces the old entry rather than adding a
    	// duplicate.
    	if (!existsInRecentTutors(tutor))
    		mRecentTutors.add(tutor);
    	else
    		updateRecentTutor(tutor);
    }
    
    public static void deleteFromRecentTutors(Tutor tutor)
    {
    	ArrayList<Tutor> tutors = RecentTutors.getRecentTutors();
        
        for (int i=0;i<tutors.size();i++)
        {
        	Tutor tut = tutors.get(i);
        	if (tut.getIp().equals(tutor.getIp()) && tut.getPort() == tutor.getPort())
        	{
        		// Only the first matching entry is removed.
        		tutors.remove(tut);
        		break;
        	}
        }
    }
	
	public static ArrayList<Tutor> getRecentTutors()
	{
		// Returns the live list, so callers' changes affect what saveTutors writes.
		return mRecentTutors;
	}	
	
	public static void saveTutors()
	{
		String tutorsString = "";
		
		for (Tutor tutor : mRecentTutors)
		{
			// The delimiter goes only between entries: for tutors A and B the result is A's text,
			// the delimiter, then B's text.
			tutorsString = tutorsString + (tutorsString.equals("")?"":"TUTOR_DELIMITER") + tutor.toDelimitedString();
		}
		SharedPreferences prefs = mContext.getSharedPreferences(SplashActivity.PREFERENCES, Context.MODE_PRIVATE);
    	// commit writes synchronously before returning.
    	prefs.edit().putString("ns_tutors", tutorsString).commit();
	}

	public static void updateRecentTutor(Tutor tutor) {
		for (Tutor cur : mRecentTutors)
		{
			if ((cur.getIp() == null ? tutor.getIp() == null : cur.getIp().equals(tutor.getIp())) && cur.getPort() == tutor.getPort())
			{
			  mRecentTutors.remove(cur);
			  // The replacement is appended, so an updated tutor moves to the end of the list.
			  mRecentTutors.add(tutor);
			  // the list was modified, so the iteration must stop here
			  break;
			}
		}
		
	}
}
