package app.data.repository;

import app.main.data.repository.dao.ContactDao;
import app.main.data.repository.dao.ContactDaoImpl;

/**
 * Deletes every contact. The DAO must be a ContactDaoImpl, or run throws ClassCastException.
 */
public final class DaoRunnable implements Runnable {

    @Override
    public final void run() {
        ((ContactDaoImpl) contactDao).deleteAll();
    }

    private final ContactDao contactDao;
    
    public DaoRunnable(ContactDao contactDao) {
        this.contactDao = contactDao;
    }
}
