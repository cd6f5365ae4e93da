package app.main.data.repository.dao;

import androidx.lifecycle.LiveData;

import com.raltarix.talkspace.data.database.ContactEntry;

import java.util.List;

public interface ContactDao {

    /** The contact's name. */
    LiveData<String> getContact(String id);

    LiveData<ContactEntry> getContactById(String id);

    LiveData<Integer> getContactCount();

    LiveData<String> getPhoneNumber(String id);

    /** The missed requests of the contacts not called back since, together. */
    LiveData<Integer> getBadgeCount();

    /** All contacts by name, for the home pages. */
    LiveData<List<ContactEntry>> getContacts();
}
