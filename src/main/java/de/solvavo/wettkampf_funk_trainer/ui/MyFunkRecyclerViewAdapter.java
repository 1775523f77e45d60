package de.solvavo.wettkampf_funk_trainer.ui;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.solvavo.wettkampf_funk_trainer.R;
import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;
import de.solvavo.wettkampf_funk_trainer.databinding.FragmentWtBinding;

import java.util.List;

// Class as Adapter for the funkspruchliste
public class MyFunkRecyclerViewAdapter extends RecyclerView.Adapter<MyFunkRecyclerViewAdapter.ViewHolder> {

    // Variable to save the settings
    private final SharedPreferences mSharedPreference;

    // Constants for the placeholder
    private static final int VIEW_TYPE_PLACEHOLDER = 1;
    private static final int VIEW_TYPE_NORMAL = 0;

    // Interface and variable to determine which item has been clicked
    private final OnItemClickListener mListener;

    // Variable with the ordered list
    private List<FunkSpruch> mLfunkSpruch;

    // Constructor for the recycler adapter
    public MyFunkRecyclerViewAdapter(OnItemClickListener listener, SharedPreferences sh) {
        mSharedPreference = sh;
        mListener = listener;
        // Stable ids require getItemId to return the same value for the same item across updates,
        // which is why the id is derived from the position and the text.
        setHasStableIds(true);
    }

    // Method for creating a new view holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the fragment binding for the view holder
        return new ViewHolder(FragmentWtBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    // Method for binding the data to the view holder
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Abort the binding if no list is given
        if (mLfunkSpruch == null) return;

        // Get the element in the list which should be placed into the view holder
        FunkSpruch currentFunkSpruch = mLfunkSpruch.get(position);
        // Get the string of the funkspruch
        String content = currentFunkSpruch.getSpruch();
        // Get which sprecher the spruch has
        FunkSpruch.Sprecher sprecher = currentFunkSpruch.getSprecher();
        // Set the resource of the icons depending on the sprecher
        switch (sprecher) {
            case A_TRUPP:
                // Icon choice depends only on the sprecher; the default branch covers any value
                // not listed here.
                holder.mEinheitView.setImageResource(R.drawable.ic_list_at);
                break;
            case W_TRUPP:
                holder.mEinheitView.setImageResource(R.drawable.ic_list_wt);
                break;
            case S_TRUPP:
                holder.mEinheitView.setImageResource(R.drawable.ic_list_st);
                break;
            case E_LEITER:
                // Depending on the settings set the icons of the einheitgruppe or einheitsfuehrer
                boolean einheitGruppe = mSharedPreference.getBoolean("einheitGruppe", true);
                if (einheitGruppe) {
                    holder.mEinheitView.setImageResource(R.drawable.ic_list_gf);
                } else {
                    holder.mEinheitView.setImageResource(R.drawable.ic_list_sf);
                }
                break;
            case MASCHI:
                holder.mEinheitView.setImageResource(R.drawable.ic_list_ma);
                break;
            case ZLST:
                holder.mEinheitView.setImageResource(R.drawable.ic_list_zlst);
                break;
            default:
                holder.mEinheitView.setImageResource(R.drawable.ic_list_leer);
                break;
        }
        // Set the funkspruch content and name of the einheit
        holder.mIdView.setText(sprecher.toNameString());
        // Used by accessibility services; the position is the zero-based adapter position.
        holder.mContentView.setText(content);

        // Set the content desription for the spruch
        holder.mContentView.setContentDescription(position + ". " + content);
    }

    // Method for getting the size/number of elements of the list
    @Override
    public int getItemCount() {
        if (mLfunkSpruch == null) {
            return 0;
        }
        return mLfunkSpruch.size();
    }

    @Override
    // Method to get the id of a position in the adapter
    public long getItemId(int position) {
        // Give back a negative one because no item at the position exists
        if (mLfunkSpruch == null || position < 0 || position >= mLfunkSpruch.size()) {
            return RecyclerView.NO_ID;
        }
        // Calculate an id for the given position
        return 31L * position
                + mLfunkSpruch.get(position).getSpruch().hashCode();
    }

    @Override
    // Method get view type depending on position
    public int getItemViewType(int position) {
        // Return the normal type, because no list exists
        if (mLfunkSpruch == null || position < 0 || position >= mLfunkSpruch.size()) {
            return VIEW_TYPE_NORMAL;
        }

        // An item whose text is exactly "???" is treated as the placeholder type; its layout is
        // the same because onCreateViewHolder ignores the view type.
        if (mLfunkSpruch.get(position).getSpruch().equals("???")) {
            // Return the placeholder if the current element is a placeholder
            return VIEW_TYPE_PLACEHOLDER;
        }

        return VIEW_TYPE_NORMAL;
    }

    // Method for an update of the recycler view
    public void updateFunkspruchListe(List<FunkSpruch> newFunkspruchList, RecyclerView view) {
        // Store the reference to the old list
        final List<FunkSpruch> oldList = mLfunkSpruch;
        // Create a FunkspruchDiffCallback to compare old and new item list
        final DiffUtil.Callback diffCallback = new FunkspruchDiffCallback(oldList, newFunkspruchList);
        // Let the CallbackClass compute the difference of the old and new list
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // Update the list with the new list
        mLfunkSpruch = newFunkspruchList;

        // Update one after one the item in the list
        diffResult.dispatchUpdatesTo(this);

        // Only scroll if an old list existed and the new list is not empty
        if (oldList == null || newFunkspruchList.isEmpty()) {
            // The first load and an emptied list never trigger automatic scrolling.
            return;
        }

        int oldlistSize = oldList.size();
        int newlistSize = newFunkspruchList.size();

        // Check if a new spruch is added to the list
        if (newlistSize > oldlistSize) {
            // Check if less than 4 items have been added
            if ((newlistSize - oldlistSize) < 4) {
                // Scroll to the last position with smooth scrolling
                view.smoothScrollToPosition(newlistSize - 1);
            } else if (oldlistSize == 0) {
                // Scroll to the first position
                view.smoothScrollToPosition(0);
            }
            // Check if the old lists last item differ from the new lists last item
        } else if (newlistSize == oldlistSize && newlistSize > 0) {
            FunkSpruch lastOldlistFunkSpruch = oldList.get(oldlistSize - 1);
            FunkSpruch lastNewlistFunkSpruch = newFunkspruchList.get(newlistSize - 1);
            // Same size but a different last text counts as a replaced tail, so the list follows
            // it.
            if (!lastOldlistFunkSpruch.getSpruch().equals(lastNewlistFunkSpruch.getSpruch())) {
                // Scroll to the last position with smooth scrolling
                view.smoothScrollToPosition(newlistSize - 1);
            }
        }
    }

    // Class which represents one single ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Declare the .xml elements in the binding which can be accessed by the view holder
        public final TextView mIdView;
        public final TextView mContentView;
        public final ImageView mEinheitView;

        // Constructor for a view holder which gets the data from the .xml binding
        public ViewHolder(FragmentWtBinding binding) {
            super(binding.getRoot());
            mIdView = binding.itemNumber;
            mEinheitView = binding.einheitBild;
            mContentView = binding.content;
            // Set the onClickListener to react on each element in the list
            binding.getRoot().setOnClickListener(v -> {
                // If the interface class is set, call the OnItemClick Method with the position
                // from the underlying recyclerview to use its information
                if (mListener != null) {
                    // getBindingAdapterPosition can return NO_POSITION (-1) during layout changes,
                    // and this is passed on to the listener unchanged.
                    mListener.onItemClick(this.getBindingAdapterPosition());
                }
            });
        }

        // Override the toString method
        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    // Interface class to call the onItemClick method from the recyclerview class
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Both lists may be null, reported as size 0, so the item comparisons below are only called
     * when both lists are non-null.
     */
    private static class FunkspruchDiffCallback extends DiffUtil.Callback {
        // Private variables for the old and new item funkspruch list
        @Nullable
        private final List<FunkSpruch> oldList;
        @Nullable
        private final List<FunkSpruch> newList;

        // Simple constructor for this callback with old and new item list
        FunkspruchDiffCallback(@Nullable List<FunkSpruch> oldList, @Nullable List<FunkSpruch> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        // Method which returns the size of the old list
        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        // Method which returns the size of the new list
        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        // Method to compare the identity of the old and new items
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            FunkSpruch oldItem = oldList.get(oldItemPosition);
            FunkSpruch newItem = newList.get(newItemPosition);
            // See if both items have the same sprecher and spruch
            return oldItem.getSprecher() == newItem.getSprecher() && oldItem.getSpruch().equals(newItem.getSpruch());
        }

        // Method for comparing the funkspruch contents
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            FunkSpruch oldItem = oldList.get(oldItemPosition);
            FunkSpruch newItem = newList.get(newItemPosition);
            // See if both items has the same spruch
            return oldItem.getSpruch().equals(newItem.getSpruch());
        }
    }
}
