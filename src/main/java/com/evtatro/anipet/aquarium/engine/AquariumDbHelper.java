package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class to read fish data from the original database and to keep fish data
 *  in the preferences.
 */
public final class AquariumDbHelper extends SQLiteOpenHelper {

  // Fish db column names
  private static final String[] FISH_COLUMNS = {
    "fishId",
    "fishType",
    "fishSize",
    "fishEnergy",
    "fishFood",
    "fishUpdateTime",
    "fishTouthCount",
    "fishHavingBaby",
    "fishBabyTime",
    "fishBaby"
  };
  
  /**
   * Constructor. Used internally to open the DB for reading.
   */
  private AquariumDbHelper(Context context) {
    // Open the DB.  If it doesn't exist, just make it (empty)
    super(context, "aquarium.db", null, 1);
  }

  /**
   * Check if a database conversion has occurred.  If it has, then the conversion is skipped.
   * 
   * @param context The application context
   * @return True: DB already converted, False: DB conversion is needed
   */
  public static boolean isDatabaseConverted(Context context) {
    // Every method here uses the same preferences file name. A missing flag reads as not
    // converted.
    SharedPreferences settings = context.getSharedPreferences
         ("com.evtatro.anipet.freshwater_preferences", Context.MODE_PRIVATE);
    if (settings == null) return false;
    return settings.getBoolean("DatabaseConverted", false);
  }

  /**
   * Commit specific fish information to the shared preferences
   * 
   * @param context The calling application's context
   * @param fish The fish object
   * @return True: save completed, False: failed to open preferences
   */
  public static boolean saveFishToPrefs(Context context, AnimationState fish) {
    // Only slots 0–14 are stored. Keys are "Fish" + index + field name, for example Fish3size.
    if (fish.index < 0 || fish.index >= 15) return false;
    // Do not save state to the database - only valid with aquarium preferences
    final SharedPreferences settings = context.getSharedPreferences
               ("com.evtatro.anipet.freshwater_preferences", Context.MODE_PRIVATE);
    if (settings == null) return false;
    final SharedPreferences.Editor prefEditor = settings.edit();
    if (prefEditor == null) return false;
    final String prefix = "Fish" + fish.index;
    // The AnimationState fields hold the fish data. This key-to-field mapping must match
    // loadFishFromPrefs exactly.
    prefEditor.putInt(prefix + "type",         fish.type);
    prefEditor.putFloat(prefix + "size",       fish.size);
    prefEditor.putFloat(prefix + "energy",     fish.energy);
    prefEditor.putInt(prefix + "food",         fish.food);
    prefEditor.putLong(prefix + "updateTime",  fish.updateTime);
    prefEditor.putInt(prefix + "touchCount",   fish.touchCount);
    prefEditor.putInt(prefix + "havingBaby",   fish.havingBaby);
    prefEditor.putLong(prefix + "babyTime",    fish.babyTime);
    prefEditor.putInt(prefix + "baby",         fish.babyCount);
    prefEditor.putInt(prefix + "texWidth",     fish.texWidth);
    prefEditor.putInt(prefix + "texHeight",    fish.texHeight);
    // commit() writes synchronously. Its result is not checked, so true means the values were
    // handed to the editor.
    prefEditor.commit();
    return true;
  }
  
  /**
   * This is called to load the fish information from the original database.
   * 
   * @param context The calling application's context
   * @param aqState The aquarium state object
   * @param fishId The index of the fish in the database
   * @return True: load successful, False: failed to load
   */
  public static boolean loadFish(Context context, AnimationState aqState, int fishId) {
    // The state is reset first, so after a failed query it holds defaults with index set to
    // fishId. A successful query overwrites index with the stored fishId.
    aqState.reset();
    aqState.index = fishId;
    AquariumDbHelper dbHelper = new AquariumDbHelper(context);
    final boolean status = dbHelper.queryFish(aqState);
    dbHelper.close();
    return status;
  }
  
  /**
   * Perform a query to retrieve the fish information from the original database
   * 
   * @param aqState The aquarium state object
   * @return True: query sucessful, False: failed to query
   */
  private boolean queryFish(AnimationState aqState) {
    String[] columns        = FISH_COLUMNS;
    SQLiteDatabase db;
    Cursor cursor           = null;
    boolean status = false;
    try {
      db = getReadableDatabase();
      // First cursor is a fish index starting at zero
      cursor = db.query("fish", columns, "fishId=?",
                        new String[] { String.valueOf(aqState.index) }, null, null, null, null);
      if(cursor != null) {
        if(cursor.moveToFirst()) {
          status              = true;
          aqState.index      = cursor.getInt(0);
          aqState.type       = cursor.getInt(1);
          aqState.size       = cursor.getFloat(2);
          aqState.energy     = cursor.getFloat(3);
          aqState.food       = cursor.getInt(4);
          aqState.updateTime = cursor.getLong(5);
          aqState.touchCount = cursor.getInt(6);
          aqState.havingBaby = cursor.getInt(7);
          aqState.babyTime   = cursor.getLong(8);
          aqState.babyCount  = cursor.getInt(9);
        }
      }
    } catch (SQLiteException se) {
      status = false;
    } finally {
      if(cursor != null) cursor.close();
    }

    return status;
  }

  /**
   * Call to mark the application database as converted, so conversion is not re-performed
   * 
   * @param context The calling application's context
   * @return True: save sucessful, False: failed to save
   */
  public static boolean markDatabaseConverted(Context context) {
    final SharedPreferences settings = context.getSharedPreferences
        ("com.evtatro.anipet.freshwater_preferences", Context.MODE_PRIVATE);
    if (settings == null) return false;
    final SharedPreferences.Editor prefEditor = settings.edit();
    if (prefEditor == null) return false;
    prefEditor.putBoolean("DatabaseConverted",   true);
    prefEditor.commit();
    return true;
    
  }
  
  /**
   * Load specific fish information from the shared preferences
   * 
   * @param context The calling application's context
   * @param aqState The aquarium state object
   * @param fishId The index of the fish in the preferences
   * @return True: load completed, False: failed to open preferences
   */
  public static boolean loadFishFromPrefs(Context context, AnimationState aqState,
		                                  int fishId) {
    aqState.reset();
    if (fishId < 0 || fishId >= 15) return false;
    final SharedPreferences settings = context.getSharedPreferences
         ("com.evtatro.anipet.freshwater_preferences", Context.MODE_PRIVATE);
    if (settings == null) return false;
    aqState.index = fishId;
    final String prefix = "Fish" + aqState.index;
    // Use current time as the default
    final long curTime = System.currentTimeMillis();
    // An absent slot is recognisable only by type -1. updateTime defaults to the current time.
    aqState.type       = settings.getInt(prefix + "type",         -1);
    aqState.size       = settings.getFloat(prefix + "size",        1.0f);
    aqState.energy     = settings.getFloat(prefix + "energy",      0.97f);
    aqState.food       = settings.getInt(prefix + "food",         0);
    aqState.updateTime = settings.getLong(prefix + "updateTime",  curTime);
    aqState.touchCount = settings.getInt(prefix + "touchCount",   0);
    aqState.havingBaby = settings.getInt(prefix + "havingBaby",   0);
    aqState.babyTime   = settings.getLong(prefix + "babyTime",    0L);
    aqState.babyCount  = settings.getInt(prefix + "baby",         0);
    aqState.texWidth   = settings.getInt(prefix + "texWidth",     128);
    aqState.texHeight  = settings.getInt(prefix + "texHeight",    100);
    // Returns true even when no keys for this slot exist.
    return true;
  }
  
  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Nothing to create; only an existing fish table is read
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops the fish table only when upgrading from a version other than 1, and does not recreate
    // it.
    if (oldVersion != 1) { // If upgrading from a version
      // other than the first, cleans up old database:
      db.execSQL("DROP TABLE IF EXISTS fish");
    }
  }
  
}
