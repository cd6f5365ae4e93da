/*
 * Shows a user's profile screen, either the signed-in user's own, where name, status and photo can
 * be edited, or another user's, which is read from the contact store and shows an online-state
 * tint and a request-chat button. onCreate resolves the session user and the profile user, then
 * sets up one of two view layouts depending on whether they match. The photo change runs through
 * onActivityResult in two stages. The picker result (request 101) starts a square crop into a
 * cache file. The crop result is then uploaded, saved into a private directory and shown again by
 * loadProfilePic. Both stages share that cache file, and deleteTempPhoto removes it.
 */
package com.raltarix.talkspace.ui.main.profile;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.common.ui.snackbar.StringUtils;
import app.main.data.repository.dao.ContactDaoImpl;
import app.main.data.repository.dao.UserDaoImpl;
import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.raltarix.talkspace.R;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fields are public and set in onCreate; rootLayout and profileUserId are read later by click
 * listeners and activity results, so they must be set before any of those arrive.
 */
public class ProfileActivity extends AppCompatActivity {

    public ContactRepository repository;

    public ViewGroup rootLayout;

    public String currentUserId;
    public String profileUserId;
    /**
     * Holds the edit-name toggle state between clicks: false means the name field is locked and
     * the icon shows edit, true means it is editable and the icon shows done; it starts false as a
     * default boolean field.
     */
    public boolean isEditingName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.back_arrow_icon);
            supportActionBar.setTitle(R.string.label_profile);
        }

        // Window transitions exist only from API 21, so older versions skip them; the fades cover
        // entering and leaving this screen, including the shared-element launch in loadProfilePic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
            getWindow().setAllowEnterTransitionOverlap(true);
        }

        repository = ChatHelper.createRepository(this);
        currentUserId = repository.getSessionName();
        // Without a session user nothing below can work, so the failure is logged as a non-fatal
        // and the screen closes before any listener is attached.
        if (TextUtils.isEmpty(currentUserId)) {
            RuntimeException error = new IllegalArgumentException("Empty user ID");
            Crashlytics.logException(error);
            finish();
            return;
        }

        // A missing extra means the user is viewing their own profile, so the equality check
        // further down picks the editable layout.
        profileUserId = getIntent().getStringExtra("user_id");
        if (profileUserId == null) {
            profileUserId = currentUserId;
        }

        rootLayout = findViewById(R.id.root);

        TextView tvChangeProfilePic = findViewById(R.id.tv_change_profile_pic);
        // Opens a system chooser limited to JPEG content; the pick comes back in onActivityResult
        // with request code 101, which starts the crop stage.
        tvChangeProfilePic.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.intent_title_choose_profile_photo)),
                    101);
        });

        ChatHelper.saveProfilePicture(this, profileUserId);
        loadProfilePic();

        // Plain string comparison: when the ids match, the editable own-profile layout is set up,
        // otherwise the read-only contact layout.
        if (currentUserId.equals(profileUserId)) {
            ImageView imgStatus = findViewById(R.id.img_status);
            if (imgStatus.getVisibility() != View.GONE) {
                imgStatus.setVisibility(View.GONE);
            }

            Button btnSendRequest = findViewById(R.id.btn_send_request);
            if (btnSendRequest.getVisibility() != View.GONE) {
                btnSendRequest.setVisibility(View.GONE);
            }

            LinearLayout llStatus = findViewById(R.id.ll_status);
            if (llStatus.getVisibility() != View.VISIBLE) {
                llStatus.setVisibility(View.VISIBLE);
            }

            ImageView imgEditName = findViewById(R.id.img_edit_name);
            if (imgEditName.getVisibility() != View.VISIBLE) {
                imgEditName.setVisibility(View.VISIBLE);
            }

            final EditText etName = findViewById(R.id.tv_name);
            // Two-click toggle driven by isEditingName: the first click unlocks the field, focuses
            // it, asks for the keyboard and swaps the icon to done; the second click saves. An
            // empty trimmed name only sets an error and leaves the field in edit mode so it can be
            // corrected.
            imgEditName.setOnClickListener(v -> {
                // The same white tint is set after each drawable swap so both icons keep one
                // colour.
                int tintColor = ContextCompat.getColor(this, android.R.color.white);
                if (isEditingName) {
                    String name = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        etName.setError(getString(R.string.error_invalid_name));
                    } else {
                        // The session name is read again at save time instead of using
                        // currentUserId; when it is null the local write is skipped but the field
                        // is still locked. The write runs on the disk executor so the database
                        // work stays off the main thread.
                        String userId = repository.getSessionName();
                        if (userId != null) {
                            repository.executors.diskIO.execute(() -> repository.updateUser(userId, name));
                        }
                        etName.setCursorVisible(false);
                        etName.setClickable(false);
                        etName.setFocusable(false);
                        etName.setFocusableInTouchMode(false);
                        imgEditName.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_edit_black_24dp));
                        ImageViewCompat.setImageTintList(imgEditName, ColorStateList.valueOf(tintColor));
                        isEditingName = false;
                    }
                } else {
                    etName.setCursorVisible(true);
                    etName.setClickable(true);
                    etName.setFocusable(true);
                    etName.setFocusableInTouchMode(true);
                    etName.requestFocus();
                    // getSystemService can return null, hence the check; SHOW_IMPLICIT lets the
                    // system decide whether the keyboard actually appears.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
                    }
                    imgEditName.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_done));
                    ImageViewCompat.setImageTintList(imgEditName, ColorStateList.valueOf(tintColor));
                    isEditingName = true;
                }
            });

            if (tvChangeProfilePic.getVisibility() != View.VISIBLE) {
                tvChangeProfilePic.setVisibility(View.VISIBLE);
            }

            final EditText etStatus = findViewById(R.id.et_status);
            final ImageButton btnUpdateStatus = findViewById(R.id.btn_update_status);
            // The watcher is given the status field and the send button, so it can react to typed
            // text; its behaviour is defined in StatusTextWatcher.
            etStatus.addTextChangedListener(new StatusTextWatcher(this, etStatus, btnUpdateStatus));

            // Checks run in order: an empty trimmed status sets an error, a missing network shows
            // a snackbar, and only then is the upload started; for input "  hi  " the value sent
            // is "hi".
            btnUpdateStatus.setOnClickListener(v -> {
                String status = etStatus.getText().toString().trim();
                if (TextUtils.isEmpty(status)) {
                    etStatus.setError(getString(R.string.error_empty_status));
                } else if (!ChatHelper.isNetworkConnected(this)) {
                    StringUtils.showSnackbar(this, R.string.error_unable_to_connect, rootLayout, Snackbar.LENGTH_LONG);
                } else {
                    // While the request is pending the spinner shows and the field is disabled so
                    // the text cannot change under the upload; lines after the if/else restore
                    // both whichever way the response goes.
                    ProgressBar progressWorking = findViewById(R.id.pb_working);
                    progressWorking.setVisibility(View.VISIBLE);
                    etStatus.setEnabled(false);
                    // observe is tied to this activity's lifecycle, so the callback runs only
                    // while the screen is active and is removed when it is destroyed.
                    repository.userSession.updateStatus(status).observe(this, response -> {
                        // A null response or an unsuccessful task counts as failure. The local copy of the
                        // status is only written after the server accepts it.
                        if (response != null && response.isSuccessful()) {
                            etStatus.setText("");
                            String userId = repository.getSessionName();
                            if (userId != null) {
                                repository.executors.diskIO.execute(() -> repository.updateUserFields(userId, status));
                            }
                        } else {
                            StringUtils.showSnackbar(this, R.string.error_upload_status_unknown, rootLayout, Snackbar.LENGTH_LONG);
                        }
                        etStatus.setEnabled(true);
                        progressWorking.setVisibility(View.GONE);
                    });
                }
            });

            ((UserDaoImpl) repository.userDao).getUser(profileUserId).observe(this, user -> {
                // The observer fires each time the stored user row changes; a null row leaves the
                // fields as they are. Each empty value falls back to a placeholder, so a user with
                // no phone number shows text_not_available.
                if (user != null) {
                    String userName = user.getName();
                    String userStatus = user.getStatusMessage();
                    String userPhone = user.getPhoneNumber();
                    etName.setText(TextUtils.isEmpty(userName) ? getString(R.string.default_user_name) : userName);
                    TextView tvStatus = findViewById(R.id.tv_status);
                    tvStatus.setText(TextUtils.isEmpty(userStatus) ? getString(R.string.default_status_message) : userStatus);
                    TextView tvPhone = findViewById(R.id.tv_phone);
                    tvPhone.setText(TextUtils.isEmpty(userPhone) ? getString(R.string.text_not_available) : userPhone);
                }
            });
        } else {
            // Read-only layout for another user: the status dot and request button are shown,
            // while the status input, edit icon and photo-change link are hidden.
            ImageView imgStatus = findViewById(R.id.img_status);
            if (imgStatus.getVisibility() != View.VISIBLE) {
                imgStatus.setVisibility(View.VISIBLE);
            }

            Button btnSendRequest = findViewById(R.id.btn_send_request);
            if (btnSendRequest.getVisibility() != View.VISIBLE) {
                btnSendRequest.setVisibility(View.VISIBLE);
            }

            EditText etStatus = findViewById(R.id.et_status);
            if (etStatus.getVisibility() != View.GONE) {
                etStatus.setVisibility(View.GONE);
            }

            ImageView imgEditName = findViewById(R.id.img_edit_name);
            if (imgEditName.getVisibility() != View.GONE) {
                imgEditName.setVisibility(View.GONE);
            }

            if (tvChangeProfilePic.getVisibility() != View.GONE) {
                tvChangeProfilePic.setVisibility(View.GONE);
            }

            ((ContactDaoImpl) repository.contactDao).getContactById(profileUserId).observe(this, contact -> {
                // Runs on each change of the stored contact; a null contact leaves the screen
                // unchanged.
                if (contact != null) {
                    String contactName = contact.getName();
                    String contactStatusMessage = contact.getStatusMessage();
                    String contactPhoneNumber = contact.getPhoneNumber();
                    int status = contact.getStatus();
                    // The toolbar title is replaced by the contact's name as given, without the
                    // placeholder used for the name field.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(contactName);
                    }
                    EditText etName = findViewById(R.id.tv_name);
                    etName.setText(TextUtils.isEmpty(contactName) ? getString(R.string.default_user_name) : contactName);
                    TextView tvStatus = findViewById(R.id.tv_status);
                    tvStatus.setText(TextUtils.isEmpty(contactStatusMessage) ? getString(R.string.default_status_message) : contactStatusMessage);
                    TextView tvPhone = findViewById(R.id.tv_phone);
                    tvPhone.setText(TextUtils.isEmpty(contactPhoneNumber) ? getString(R.string.text_not_available) : contactPhoneNumber);
                    // Each of the three handled status values picks a tint for the dot; any other
                    // value leaves its current tint in place.
                    switch (status) {
                        case 0:
                            ImageViewCompat.setImageTintList(imgStatus, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.missed_request_counter_bg)));
                            break;

                        case 1:
                            ImageViewCompat.setImageTintList(imgStatus, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.status_online)));
                            break;

                        case 2:
                            ImageViewCompat.setImageTintList(imgStatus, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.green_A400)));
                            break;
                    }
                    // The listener is attached again on every update so it always uses the chat id
                    // from the latest contact row.
                    btnSendRequest.setOnClickListener(v ->
                            ChatHelper.openRequestChat(this, profileUserId, contact.getChatId()));
                    // Only status 1 enables the button; for any other value it stays visible but
                    // disabled and drawn at half opacity.
                    btnSendRequest.setEnabled(status == 1);
                    btnSendRequest.setAlpha(status == 1 ? 1f : 0.5f);
                }
            });
        }
    }

    /**
     * Removes the crop output in the cache directory, named profileUserId plus ".jpg", the same
     * path onActivityResult gives to UCrop. The boolean result is ignored, so a file that is
     * already gone is not treated as an error.
     */
    public final void deleteTempPhoto() {
        File tempFile = new File(getCacheDir(), profileUserId + ".jpg");
        //noinspection ResultOfMethodCallIgnored
        tempFile.delete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home; it closes this screen instead of
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored picture for profileUserId and sets it, then makes a tap open
     * ProfilePicActivity with the same id under extra_user_id. It is called again after an upload
     * so the new picture replaces the old one.
     */
    public final void loadProfilePic() {
        final CircleImageView profilePic = findViewById(R.id.img_profile_pic);
        Bitmap profilePicBitmap = ChatHelper.loadProfilePicture(this, profileUserId);
        profilePic.setImageBitmap(profilePicBitmap);
        profilePic.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfilePicActivity.class);
            intent.putExtra("extra_user_id", profileUserId);
            // On API 21 and later the image is a shared element named
            // transition_name_shared_profile_pic, so it animates into the next screen; older
            // versions start it plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, profilePic,
                        getString(R.string.transition_name_shared_profile_pic)).toBundle());
            } else {
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stage one of the photo change, matching the chooser's request code; a cancelled pick,
        // where resultCode is not OK, does nothing.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri sourceUri = data.getData();
                    try {
                        // The crop writes into the cache file that deleteTempPhoto later removes.
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(),
                                profileUserId + ".jpg"));
                        UCrop.Options options = new UCrop.Options();
                        // Crop settings: square aspect, output scaled to at most 1000 by 1000,
                        // JPEG quality 80. For example, a 4000 by 3000 photo cropped to a 3000
                        // square comes back as 1000 by 1000.
                        options.setCompressionQuality(80);
                        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        options.setToolbarWidgetColor(Color.WHITE);
                        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                        options.withAspectRatio(1f, 1f);
                        options.withMaxResultSize(1000, 1000);
                        // Launches the crop screen; its result returns here with
                        // UCrop.REQUEST_CROP.
                        new UCrop(sourceUri, destinationUri).withOptions(options).start(this);
                    } catch (OutOfMemoryError error) {
                        // Only OutOfMemoryError is caught: it is logged, the user sees an error
                        // and any partly written temp file is removed.
                        Crashlytics.logException(error);
                        String message = getString(R.string.error_update_profile_photo);
                        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                        deleteTempPhoto();
                    }
                } else {
                    StringUtils.showSnackbar(this, R.string.error_update_profile_photo, rootLayout, Snackbar.LENGTH_LONG);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Stage two, a successful crop; without data there is no output uri, so the temp file
            // is dropped and an error is shown.
            if (data == null) {
                deleteTempPhoto();
                StringUtils.showSnackbar(this, R.string.error_update_profile_photo, rootLayout, Snackbar.LENGTH_LONG);
            } else {
                final TextView tvChangeProfilePic = findViewById(R.id.tv_change_profile_pic);
                // The photo link is disabled and the large spinner shown until the upload
                // finishes, so a second change cannot start mid-upload; every branch below undoes
                // both.
                tvChangeProfilePic.setEnabled(false);
                final ProgressBar progressBar = findViewById(R.id.progress_bar_large);
                progressBar.setVisibility(View.VISIBLE);
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri == null) {
                    String message = getString(R.string.error_update_profile_photo);
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                    deleteTempPhoto();
                    progressBar.setVisibility(View.GONE);
                    tvChangeProfilePic.setEnabled(true);
                } else {
                    // Uploads the cropped file; a null response and an unsuccessful one show the
                    // same error.
                    repository.userSession.uploadProfilePic(resultUri).observe(this, response -> {
                        if (response == null) {
                            StringUtils.showSnackbar(this, R.string.error_update_profile_photo, rootLayout, Snackbar.LENGTH_LONG);
                        } else if (!response.isSuccessful()) {
                            StringUtils.showSnackbar(this, R.string.error_update_profile_photo, rootLayout, Snackbar.LENGTH_LONG);
                        } else {
                            // After a successful upload the cropped image is decoded and written
                            // again as JPEG at quality 80 to profileUserId plus ".jpg" in the
                            // app-private profile_pic directory, replacing any older copy.
                            File directory = getDir("profile_pic", Context.MODE_PRIVATE);
                            File photoFile = new File(directory, profileUserId + ".jpg");
                            Bitmap bitmap;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                byte[] profileImageBytes = baos.toByteArray();
                                // try-with-resources closes the stream even when the write throws.
                                try (FileOutputStream fos = new FileOutputStream(photoFile)) {
                                    fos.write(profileImageBytes);
                                }
                            } catch (FileNotFoundException error) {
                                //don't log here
                            } catch (IOException e) {
                                Crashlytics.logException(e);
                            } catch (OutOfMemoryError error) {
                                Crashlytics.logException(error);
                            }
                        }
                        // Runs for success and failure alike: the cache file is not needed once a
                        // response arrives, the controls come back and the picture is reloaded
                        // from storage.
                        deleteTempPhoto();
                        progressBar.setVisibility(View.GONE);
                        tvChangeProfilePic.setEnabled(true);
                        loadProfilePic();
                    });
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error reported by UCrop only clears the temp file; no message is shown.
            deleteTempPhoto();
        }
    }
}
