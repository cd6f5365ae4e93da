/*
 * Builds MainViewModel from an application and a repository, since that constructor takes
 * arguments the default provider cannot supply.
 */
package app.client.core.ui.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.data.repository.ContactRepository;

public class MainViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final ContactRepository repository;

    public MainViewModelFactory(Application application, ContactRepository repository) {
        this.application = application;
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Every request yields a MainViewModel whatever modelClass is, and the cast to T is
        // unchecked.
        return (T) new MainViewModel(application, repository);
    }
}
