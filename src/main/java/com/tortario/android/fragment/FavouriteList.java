/*
 * Builds the list screen, then starts two presenter requests, the lists and the cart count, whose
 * answers come back through the FavouriteView callbacks. Creating, deleting and opening a list
 * each go through the presenter. They return as goNext, onFavListDeletedSuccessfully,
 * onFavListDeletedFail, samePantryExist, showMessage or goDetail. After a create or delete
 * succeeds, the lists are loaded again, and setAdapter hides the progress bar for that reload. The
 * feature record read from shared preferences only chooses the wording of the duplicate-name
 * message.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.FavouriteListPresentorImpl;
import com.tortario.android.adapters.FavouriteListAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.FavouriteView;
import com.southernfresh.R;

/**
 * The customer's pantry (favourite) lists: create one by name, delete one, or open one in
 * PantryListFragment.
 */
public class FavouriteList extends BaseFragment implements FavouriteView {

    private View mFavouriteView;
    private RecyclerView rvFavList;
    private EditText etListName;
    private Button btnCreateList;
    private FavouriteListPresentor favouriteListPresentor;
    /**
     * Read from shared preferences once in findViews. It may be null, which samePantryExist allows
     * for.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Any role but Constants.KEY_ROLE; passed to the presenter on every create and cart count
     * request.
     */
    private boolean isRepUser;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFavouriteView = inflater.inflate(R.layout.frag_favourite_list, null);
        findViews();
        return mFavouriteView;
    }

    private void findViews() {
        setHeaderBarTitle(getString(R.string.title_favourite_lists));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        hideRightIcon();
        hideSaveIcon();
        hideSearchMenu();
        hideForwardMenu();
        hideLogoutMenu();
        showMenuCartIcon();
        rvFavList = (RecyclerView) mFavouriteView.findViewById(R.id.rvFavList);
        etListName = (EditText) mFavouriteView.findViewById(R.id.etListName);
        btnCreateList = (Button) mFavouriteView.findViewById(R.id.btnCreateList);
        rvFavList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFavList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        btnCreateList.setOnClickListener(this);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // As on the other screens, any role but Constants.KEY_ROLE counts as a rep user.
        isRepUser = !PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE);
        favouriteListPresentor = new FavouriteListPresentorImpl(getActivity(), this);
        // Hidden by setAdapter, showMessage or samePantryExist, depending on how the load ends.
        showProgressbar();
        favouriteListPresentor.getFavouriteLists();
        favouriteListPresentor.getCartCount(isRepUser);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnCreateList) {
            showProgressbar();
            // The name is trimmed first, so a name of only spaces reaches the presenter as an
            // empty string.
            favouriteListPresentor.validate(etListName.getText().toString().trim(), isRepUser);
        }
    }

    /**
     * A list was created: clears the name and reloads the lists.
     */
    @Override
    public void goNext() {
        etListName.setText("");
        // The progress bar shown for the create stays up until setAdapter hides it after this
        // reload.
        favouriteListPresentor.getFavouriteLists();
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // Shown as a dialog, so the user must dismiss it.
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void samePantryExist(String message) {
        hideProgressbar();
        // Each step is checked for null, so a missing record, result or flag falls back to the
        // pantry wording; only an explicit true picks the favourite wording.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        else
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
    }

    @Override
    public void setAdapter(FavouriteListAdapter favouriteListAdapter, GetFavouriteListResponse favouriteListResponse) {
        hideProgressbar();
        // Ends the progress for the first load and for every reload after a create or delete.
        rvFavList.setAdapter(favouriteListAdapter);
    }

    @Override
    public void onFavListDeletedSuccessfully(String message) {
        showToast(message, Toast.LENGTH_LONG);
        // The progress bar shown on the delete confirmation stays up until this reload reaches
        // setAdapter.
        favouriteListPresentor.getFavouriteLists();
    }

    @Override
    public void onFavListDeletedFail(String message) {
        // A failed delete leaves the shown lists as they were.
        hideProgressbar();
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void getCount(Integer count) {
        cartCount(count);
    }

    @Override
    public void goDetail(Integer pantryListID, String pantryListName) {
        Bundle bundle = new Bundle();
        // PantryListFragment reads the id and the name from these two keys.
        bundle.putInt(Constants.KEY_PANTRY_ID, pantryListID);
        bundle.putString(Constants.KEY_PANTRY_NAME, pantryListName);
        Fragment fragment = new PantryListFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, fragment, PantryListFragment.class.getSimpleName(), true, getActivity());
    }

    @Override
    public void deleteFavList(final Integer pantryListID) {
        // Nothing is deleted until the positive button is tapped; the other callbacks do nothing.
        // The trailing 1 is the request code, which none of these callbacks reads.
        Utilities.getInstance(getActivity()).showDoubleOptionCustomAlertDialog(getString(R.string.app_name), getString(R.string.delete_confirmation), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestCode) {
                showProgressbar();
                favouriteListPresentor.deleteFav(pantryListID);
            }

            @Override
            public void onNegativeButtonClick(int requestCode) {
            }

            @Override
            public void onNeutralizeButtonClick(int requestCode) {
            }

            @Override
            public void onBackPress(int requestCode) {
            }

            @Override
            public void interfaceAttachError(int requestCode, String error) {
            }
        }, 1);
    }
}
