/*
 * Shows one home page, chosen by the "page" argument, as a list with an empty view. Its rows come
 * from the contacts LiveData of a MainViewModel shared across the activity. Page 0 passes them
 * through recentContacts, filtered and sorted, while any other page shows them as given. The list
 * is rebuilt on each emission and again in onResume, so a changed online setting shows without new
 * data. Tapping a row opens ProfileActivity with that contact's id.
 */
package app.client.core.ui.home.pages.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.client.core.ui.home.MainViewModel;
import app.client.core.ui.home.MainViewModelFactory;
import app.util.ChatHelper;

import com.raltarix.talkspace.R;
import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.ui.main.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A home page: page 0 lists the recent contacts, newest chat first (and, when the setting is on,
 * the contacts available now); page 1 lists all contacts.
 */
public class HomePageFragment extends Fragment {

    public interface PageSwitchListener {
        void switchToSecondPage();
    }

    public PageSwitchListener pageSwitchListener;

    private MainViewModel viewModel;
    private ContactAdapter adapter;

    /**
     * The page number travels in the arguments bundle, so it is still there when the framework
     * recreates the fragment.
     */
    public static HomePageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        boolean recent = requireArguments().getInt("page") == 0;
        ListView list = view.findViewById(R.id.list);
        View empty = view.findViewById(R.id.ll_empty);
        ((TextView) view.findViewById(R.id.tv_empty)).setText(recent ? R.string.text_empty_recent : R.string.text_empty_contacts);
        Button btnEmpty = view.findViewById(R.id.btn_empty);
        btnEmpty.setVisibility(recent ? View.VISIBLE : View.GONE);
        // The listener is read at click time, so it may be assigned after creation, and the button
        // only shows on page 0.
        btnEmpty.setOnClickListener(v -> pageSwitchListener.switchToSecondPage());
        list.setEmptyView(empty);

        adapter = new ContactAdapter(requireContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, itemView, position, id) -> {
            Intent intent = new Intent(getContext(), ProfileActivity.class);
            intent.putExtra("user_id", adapter.getItem(position).getId());
            startActivity(intent);
        });

        // Scoping to the activity gives both pages one shared MainViewModel. The factory is used
        // only when none exists yet.
        viewModel = ViewModelProviders.of(requireActivity(),
                new MainViewModelFactory(requireActivity().getApplication(), ChatHelper.createRepository(requireContext())))
                .get(MainViewModel.class);
        // Delivery follows the view's lifecycle, and each emission rebuilds the rows through show.
        viewModel.contacts.observe(getViewLifecycleOwner(), this::show);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting for contacts available now may have changed in Settings meanwhile.
        if (viewModel.contacts.getValue() != null) {
            // Skipped until the LiveData holds a first value, since show needs a list.
            show(viewModel.contacts.getValue());
        }
    }

    private void show(List<ContactEntry> contacts) {
        // Clearing first makes each call replace the rows instead of appending to them.
        adapter.clear();
        adapter.addAll(requireArguments().getInt("page") == 0
                ? recentContacts(contacts, ChatHelper.isShowRecentOnline(requireContext())) : contacts);
    }

    /**
     * Keeps contacts with a positive date, plus those with status 1 when showOnline is set, and
     * sorts them by date, newest first. Example: dates 5, 0 (status 1) and 9 give 9, 5, 0 with
     * showOnline, or 9, 5 without it. Equal dates keep their input order, since Collections.sort
     * is stable.
     */
    public static List<ContactEntry> recentContacts(List<ContactEntry> contacts, boolean showOnline) {
        List<ContactEntry> recent = new ArrayList<>();
        for (ContactEntry contact : contacts) {
            if (contact.getDate() > 0 || (showOnline && contact.getStatus() == 1)) {
                recent.add(contact);
            }
        }
        // Comparing b before a gives descending order, and Long.compare avoids the overflow that
        // subtracting could cause.
        Collections.sort(recent, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        return recent;
    }

    /** Two lines a contact: the name and the status message. */
    private static class ContactAdapter extends ArrayAdapter<ContactEntry> {

        ContactAdapter(Context context) {
            // The base adapter fills text1 with the item's toString. getView then overwrites it
            // and also fills text2.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ContactEntry contact = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(contact.getName())
                    ? getContext().getString(R.string.default_user_name) : contact.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(contact.getStatusMessage())
                    ? getContext().getString(R.string.default_status_message) : contact.getStatusMessage());
            return view;
        }
    }
}
