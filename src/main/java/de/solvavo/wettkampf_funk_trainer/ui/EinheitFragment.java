/*
 * Abstract list screen for one trainee speaker, chosen by the subclass through getLernSprecher().
 * It builds a RecyclerView with a linear or grid layout, fast scroller, speaker decoration and
 * adapter, and binds it to an EinheitViewModel that owns the message list and training state. The
 * fragment observes the list LiveData to refill the adapter and the training flag to swap the FAB
 * icon, and passes FAB and row clicks back to the ViewModel. The ViewModel is obtained in onCreate
 * and initialised in onCreateView, before onResume asks it to create or refresh its player. The
 * scroll position is saved as the first visible item and restored on the next pre-draw.
 */
package de.solvavo.wettkampf_funk_trainer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.solvavo.wettkampf_funk_trainer.R;
import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import timber.log.Timber;

/**
 * Receives row clicks from the adapter through OnItemClickListener.
 */
public abstract class EinheitFragment extends Fragment implements MyFunkRecyclerViewAdapter.OnItemClickListener {

    /**
     * Argument read in onCreate; a value of 1 or less gives a linear list, and a larger one gives
     * a grid with that many columns.
     */
    protected static final String ARG_COLUMN_COUNT = "column-count";
    private static final String KEY_SCROLL_POSITION = "scroll_position";
    /**
     * Stays 1 without arguments; arguments lacking the key give 0, which also selects the linear
     * list.
     */
    private int mColumnCount = 1;
    protected SharedPreferences mSharedPreference;
    
    // ViewModel for state management
    private EinheitViewModel mViewModel;
    
    // UI components
    private MyFunkRecyclerViewAdapter mViewAdapter;
    private LinearLayoutManager mLayoutManager;
    private ViewTreeObserver.OnPreDrawListener mScrollPositionListener;
    private View.OnClickListener mFabClickListener;

    /**
     * Called in onCreateView and again on every onResume, so the same speaker drives the
     * decoration, the ViewModel init and the player choice.
     */
    protected abstract FunkSpruch.Sprecher getLernSprecher();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        // Initialize ViewModel
        mViewModel = new ViewModelProvider(this).get(EinheitViewModel.class);
        
        Timber.d("EinheitFragment created - instance: %s", this.hashCode());
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wt_list, container, false);

        // All setup happens only when the list view is a RecyclerView; otherwise the view is
        // returned without observers, adapter or FAB listener.
        if (view.findViewById(R.id.list) instanceof RecyclerView) {

            Context context = view.findViewById(R.id.list).getContext();
            
            // Initialize basic components
            mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);

            // The ViewModel's init keeps any preferences, TTS engine and helper it already has, so
            // a view recreated after rotation reuses them.
            final FunkSpruch.Sprecher lernSprecher = getLernSprecher();
            
            // Initialize ViewModel with speaker-specific services
            mViewModel.init(lernSprecher, context);

            // Setup RecyclerView
            final RecyclerView recyclerView = view.findViewById(R.id.list);
            // Each onCreateView inflates a new RecyclerView, so decorations do not pile up on one
            // list.
            CustomItemDecoration itemDecoration = new CustomItemDecoration(lernSprecher);
            recyclerView.addItemDecoration(itemDecoration);

            // GridLayoutManager extends LinearLayoutManager, so the one field serves both, and
            // findFirstVisibleItemPosition works for either.
            if (mColumnCount <= 1) {
                mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            } else {
                mLayoutManager = new GridLayoutManager(context, mColumnCount, RecyclerView.VERTICAL, false);
            }
            recyclerView.setLayoutManager(mLayoutManager);
            // Keeps up to 20 off-screen rows ready for reuse without rebinding.
            recyclerView.setItemViewCacheSize(20);

            FastScroller fastScroller = new FastScrollerBuilder(recyclerView)
                    .setViewHelper(new FastScrollViewHelper(recyclerView, null))
                    .build();

            recyclerView.setOnApplyWindowInsetsListener(new ScrollingViewOnApplyWindowInsetsListener(recyclerView, fastScroller));

            // Passing this as listener routes every row click to onItemClick.
            mViewAdapter = new MyFunkRecyclerViewAdapter(this, mSharedPreference);
            recyclerView.setAdapter(mViewAdapter);

            // Observe LiveData for state changes
            mViewModel.getFunkSpruecheList().observe(getViewLifecycleOwner(), liste -> {
                // Only a non-null list reaches the adapter; a null value is logged and the rows
                // shown stay as they were.
                if (liste != null) {
                    mViewAdapter.updateFunkspruchListe(liste, recyclerView);
                } else {
                    Timber.w("List<FunkSpruch> is null");
                }
            });

            // Restore scroll position after view hierarchy is ready
            if (savedInstanceState != null) {
                // The key is absent when nothing was visible at save time, so the NO_POSITION
                // default skips the restore.
                int savedScrollPosition = savedInstanceState.getInt(KEY_SCROLL_POSITION, RecyclerView.NO_POSITION);
                if (savedScrollPosition != RecyclerView.NO_POSITION) {
                    // Use pre-draw callback so the layout is done before scrolling
                    mScrollPositionListener = new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed before scrolling so the restore runs once, on the first draw
                            // after layout; the field keeps a reference so onDestroyView can
                            // remove it if no draw happened.
                            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            recyclerView.scrollToPosition(savedScrollPosition);
                            Timber.d("Scroll position restored (post-layout): %d", savedScrollPosition);
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    };
                    recyclerView.getViewTreeObserver().addOnPreDrawListener(mScrollPositionListener);
                }
            }

            final FloatingActionButton fab = view.findViewById(R.id.fab);
            
            // Observe training state changes
            mViewModel.getIsTrainingStarted().observe(getViewLifecycleOwner(), isStarted -> {
                // The ViewModel's flag starts as false, so the first callback shows the play icon.
                setFabIconOnPlayerState(fab, isStarted);
            });

            mFabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ViewModel decides between start and stop; the icon follows through the
                    // observer above, not from here.
                    mViewModel.onFabClicked();
                }
            };
            fab.setOnClickListener(mFabClickListener);
            
            Timber.d("onCreateView() finished for %s - instance: %s", lernSprecher.toNameString(), this.hashCode());
        }

        return view;
    }

    /**
     * The tag stores the same state as text next to the icon.
     */
    private void setFabIconOnPlayerState(FloatingActionButton fab, boolean isStarted) {
        if (isStarted) {
            fab.setImageResource(android.R.drawable.ic_media_next);
            fab.setTag("started");
        } else {
            fab.setImageResource(android.R.drawable.ic_media_play);
            fab.setTag("stopped");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Save scroll position
        if (mLayoutManager != null) {
            // For a grid this is the first cell of the top visible row.
            int scrollPosition = mLayoutManager.findFirstVisibleItemPosition();
            // Nothing is stored when no row is visible, for example with an empty list.
            if (scrollPosition != RecyclerView.NO_POSITION) {
                outState.putInt(KEY_SCROLL_POSITION, scrollPosition);
            }
        }
        
        super.onSaveInstanceState(outState);
    }

    /**
     * Cleanup runs before super while getView() still returns this view.
     */
    @Override
    public void onDestroyView() {
        // Remove scroll position listener
        if (mScrollPositionListener != null) {
            View view = getView();
            if (view != null) {
                View recyclerViewView = view.findViewById(R.id.list);
                if (recyclerViewView != null) {
                    // Needed only when the pre-draw listener never fired and so never removed
                    // itself.
                    recyclerViewView.getViewTreeObserver().removeOnPreDrawListener(mScrollPositionListener);
                    Timber.d("ScrollPositionListener cleared");
                }
            }
            mScrollPositionListener = null;
        }
        
        // Clear FAB click listener
        View view = getView();
        if (view != null) {
            FloatingActionButton fab = view.findViewById(R.id.fab);
            if (fab != null && mFabClickListener != null) {
                fab.setOnClickListener(null);
                Timber.d("FabClickListener cleared");
            }
            
            // Release RecyclerView adapter
            View recyclerViewView = view.findViewById(R.id.list);
            // Detaching the adapter lets it drop its views before the view hierarchy goes.
            if (recyclerViewView instanceof RecyclerView) {
                ((RecyclerView) recyclerViewView).setAdapter(null);
                Timber.d("RecyclerView adapter released");
            }
        }
        mFabClickListener = null;
        
        // Clear ViewModel observers
        if (mViewModel != null) {
            // Uses the view's lifecycle owner, still available at this point, to stop callbacks
            // before the view is gone.
            mViewModel.getFunkSpruecheList().removeObservers(getViewLifecycleOwner());
            mViewModel.getIsTrainingStarted().removeObservers(getViewLifecycleOwner());
            Timber.d("All LiveData observers cleared");
        }
        
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The ViewModel lives on in its store; only this fragment's references are dropped.
        Timber.d("EinheitFragment destroyed - instance: %s", this.hashCode());
        
        // Clear all fragment references
        mViewModel = null;
        mSharedPreference = null;
        mViewAdapter = null;
        mLayoutManager = null;
    }

    @Override
    public void onResume() {
        // The ViewModel builds the player on the first resume and refreshes it from preferences on
        // later ones, so settings changed elsewhere show on return.
        Timber.d("onResume() called - instance: %s", this.hashCode());

        // Coordinate with ViewModel for state handling
        mViewModel.handleOnResume(getLernSprecher());

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The position is ignored; a click on any row advances to the next message.
     */
    @Override
    public void onItemClick(int position) {
        // Handle RecyclerView item clicks
        mViewModel.speakNext();
        Timber.d("onClick() called");
    }

}
