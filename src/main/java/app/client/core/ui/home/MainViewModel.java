/*
 * Holds the contacts LiveData, taken once at construction from the repository's contact DAO, for
 * the home pages to observe.
 */
package app.client.core.ui.home;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.data.repository.ContactRepository;
import app.main.data.repository.dao.ContactDaoImpl;

import com.raltarix.talkspace.data.database.ContactEntry;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    public final LiveData<List<ContactEntry>> contacts;

    public MainViewModel(Application application, ContactRepository repository) {
        super(application);
        // The cast requires repository.contactDao to be a ContactDaoImpl, or construction throws
        // ClassCastException.
        contacts = ((ContactDaoImpl) repository.contactDao).getContacts();
    }
}
