/*
 * Hosts the training screen of one role in the main content container and swaps it when the user
 * picks another role in the navigation drawer. onCreate wires the toolbar, the drawer toggle and
 * the navigation listener, then shows either the El role or the role saved in the bundle. Drawer
 * taps and startup both go through showRole, which replaces the fragment only when asked and then
 * checks the item, sets the title and closes the drawer. onSaveInstanceState stores the checked
 * item's id for the next onCreate, and the options menu opens SettingsActivity.
 */
package de.solvavo.wettkampf_funk_trainer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import de.solvavo.wettkampf_funk_trainer.ui.AtFragment;
import de.solvavo.wettkampf_funk_trainer.ui.ElFragment;
import de.solvavo.wettkampf_funk_trainer.ui.MaFragment;
import de.solvavo.wettkampf_funk_trainer.ui.StFragment;
import de.solvavo.wettkampf_funk_trainer.ui.WtFragment;

/**
 * Hosts the training screen of the role chosen in the navigation drawer.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Bundle key for the id of the checked drawer item, written in onSaveInstanceState and read
     * back in onCreate with nav_el as the fallback.
     */
    private static final String KEY_NAV_ITEM = "nav_item";

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The same string resource serves as the open and the close description of the toggle.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.nav_header_desc, R.string.nav_header_desc);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        // The listener returns true so the drawer marks the tapped item as selected; showRole with
        // replace true builds a fresh fragment for each tap, even a tap on the role already shown.
        mNavigationView.setNavigationItemSelectedListener(item -> {
            showRole(item, true);
            return true;
        });

        // A recreated activity keeps the fragment that the FragmentManager restores.
        int itemId = savedInstanceState == null
                ? R.id.nav_el : savedInstanceState.getInt(KEY_NAV_ITEM, R.id.nav_el);
        // The second argument is true only on a fresh start. After a rotation with nav_wt checked,
        // the id is read back, the Wassertrupp item is checked and titled, and no second
        // WtFragment is added on top of the one the FragmentManager restores.
        showRole(mNavigationView.getMenu().findItem(itemId), savedInstanceState == null);
    }

    /**
     * commit is asynchronous, so the new fragment appears only after the main looper runs. The
     * checked item, the title taken from the item and the closed drawer take effect at once.
     */
    private void showRole(MenuItem item, boolean replaceFragment) {
        if (replaceFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment_content_main, createFragment(item.getItemId()))
                    .commit();
        }
        mNavigationView.setCheckedItem(item);
        setTitle(item.getTitle());
        mDrawerLayout.closeDrawers();
    }

    /**
     * Every id that is not matched, nav_el included, falls through to ElFragment.
     */
    private static Fragment createFragment(int itemId) {
        if (itemId == R.id.nav_at) {
            return new AtFragment();
        } else if (itemId == R.id.nav_wt) {
            return new WtFragment();
        } else if (itemId == R.id.nav_st) {
            return new StFragment();
        } else if (itemId == R.id.nav_ma) {
            return new MaFragment();
        }
        return new ElFragment();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whichever item showRole checked last, so the role survives recreation.
        outState.putInt(KEY_NAV_ITEM, mNavigationView.getCheckedItem().getItemId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Consumes the settings item; all other items, such as the home button, go to the
        // superclass.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
