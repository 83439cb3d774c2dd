/*
 * Stores and reads string and int values by key in a private SharedPreferences file named
 * gsocial_token. Each write, and Destroy's removal of every key, goes through commit, which writes
 * on the calling thread. A missing key gives a fixed placeholder text from getString and 0 from
 * getInt, so a stored 0 looks the same as an absent key.
 */
package prirelor.gsocial.com.gsocial.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    private final String GSOCIAL_USER_TOKEN_PREFS = "gsocial_token";

    private SharedPreferences sharedPreferences;

    public Session(Context ctx)
    {
        sharedPreferences = ctx.getSharedPreferences(GSOCIAL_USER_TOKEN_PREFS,Context.MODE_PRIVATE);
    }
    public void CreateSessionString(String key,String value)
    {
        SharedPreferences.Editor spe = sharedPreferences.edit();
        spe.putString(key,value);
        commit(spe);
    }
    public void CreateSessionInt(String key,int value)
    {
        SharedPreferences.Editor spe = sharedPreferences.edit();
        spe.putInt(key,value);
        commit(spe);
    }
    public String getString(String key)
    {
        return sharedPreferences.getString(key,"ไม่พบข้อมูล");
    }
    public int getInt(String key){
        return sharedPreferences.getInt(key,0);
    }
    public void Destroy()
    {
        SharedPreferences.Editor spe = sharedPreferences.edit();
        spe.clear();
        commit(spe);
    }
    private void commit(SharedPreferences.Editor spe)
    {
        spe.commit();
    }
}
