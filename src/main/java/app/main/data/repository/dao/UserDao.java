/*
 * LiveData queries that read the user table, keyed by user id.
 */
package app.main.data.repository.dao;

import androidx.lifecycle.LiveData;

import com.raltarix.talkspace.data.database.UserEntry;

public interface UserDao {

    LiveData<UserEntry> getUser(String id);

    LiveData<String> getUserToken(String id);
}
