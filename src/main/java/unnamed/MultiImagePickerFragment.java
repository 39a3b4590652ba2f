/*
 * Full-screen picker for local images with a selection limit. Images come from LocalImageSource,
 * shown in a MultiImageChooser; an album panel run by LoaderTask filters them by bucket through
 * ImageTaskCallback. The arguments give the limit and preselected Uris; MultiChoiceListener checks
 * the limit via updateButtons and records changes against those Uris. Submitting goes back and
 * sends the resulting list on the event bus as ALBUM_PICTURE_PICK, while a back press sends null.
 * Views must be found in onViewCreated before setMaxCount, setUris or updateButtons run.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.MultiImageChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImagePickerFragment extends BaseFragment
    implements android.view.View.OnClickListener
{

    public MultiImagePickerFragment()
    {
        addedUris = new ArrayList<>();
        removedUris = new ArrayList<>();
        maxCount = 6;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.forum_multi_image_picker_fragment_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Order matters: views are found first, then labels set, then the chooser and loader built.
     * Extras are applied last, because setMaxCount and setUris write to the views and the chooser.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        chooser = (MultiImageChooser)findView(R.id.forum_chooser);
        emptyContainer = findView(R.id.forum_empty_container);
        progressBar = (ProgressBar)findView(R.id.forum_progress_bar);
        emptyView = findView(R.id.forum_empty_view);
        submitButton = (Button)findView(R.id.forum_submit_button);
        submitButton.setOnClickListener(this);
        limitText = (TextView)findView(R.id.forum_limit_text);
        countText = (TextView)findView(R.id.forum_count_text);
        View titleBar = findView(R.id.forum_view1);
        titleText = (TextView)titleBar.findViewById(R.id.forum_title_text);
        doneText = (TextView)titleBar.findViewById(R.id.forum_done_text);
        actionText = (TextView)titleBar.findViewById(R.id.forum_action_text);
        titleText.setOnClickListener(this);
        doneText.setOnClickListener(this);
        setActionText("\u9009\u62E9\u56FE\u7247");
        setTitle("\u53D6\u6D88");
        setDoneText("\u624B\u673A\u76F8\u518C");
        setDoneEnabled(true);
        TextView countLabel = countText;
        Object countArgs[] = new Object[1];
        countArgs[0] = Integer.valueOf(0);
        countLabel.setText(getActivity().getString(R.string.forum_multi_image_picker_fragment_text_2, countArgs));
        TextView limitLabel = limitText;
        Object limitArgs[] = new Object[1];
        limitArgs[0] = Integer.valueOf(maxCount);
        limitLabel.setText(getActivity().getString(R.string.forum_multi_image_picker_fragment_text, limitArgs));
        chooser.setEmptyView(emptyView);
        ((ListView)emptyContainer.findViewById(R.id.forum_view_05a0)).setEmptyView(progressBar);
        chooser.requestLayout();
        initChooser();
        initLoader();
        Bundle extras = getExtras();
        if( extras != null)
        {
            // A missing limit extra falls back to six.
            setMaxCount(extras.getInt(EXTRA_MAX_SIZE, 6));
            List list = extras.getParcelableArrayList(EXTRA_SELECTED_LIST);
            if(list != null && list.size() > 0)
                submitButton.setVisibility(View.VISIBLE);
            else
                submitButton.setVisibility(View.GONE);
            // This runs after setMaxCount so that updateButtons compares against the new
            // limit.
            setUris(list);
        }
        return;
    }

    /**
     * Requires the views from onViewCreated. With a limit of 1 or less the running count label is
     * hidden, since single choice needs no count.
     */
    public MultiImagePickerFragment setMaxCount(int count)
    {
        maxCount = count;
        TextView limitLabel = limitText;
        Object formatArgs[] = new Object[1];
        formatArgs[0] = Integer.valueOf(count);
        limitLabel.setText(getActivity().getString(R.string.forum_multi_image_picker_fragment_text, formatArgs));
        if(count > 1)
            countText.setVisibility(View.VISIBLE);
        else
            countText.setVisibility(View.GONE);
        return this;
    }

    /**
     * A non-null list becomes originalUris itself, not a copy, so submitSelection later edits the
     * caller's list. A null or empty list just clears the chooser's selection.
     */
    public MultiImagePickerFragment setUris(List<Uri> uris)
    {
        if(uris != null)
            originalUris = uris;
        if(uris == null || uris.isEmpty())
            chooser.clearSelection();
        else
        {
            updateSelection(uris);
            updateButtons(uris.size());
        }
        return this;
    }

    /**
     * The chooser selects by path, so each Uri's getPath() is passed; this matches the file Uris
     * built in MultiChoiceListener and collectSelectedUris.
     */
    private void updateSelection(List<Uri> uris)
    {
        int count = uris.size();
        List<String> paths = new ArrayList<>(count);
        for(int index = 0; index < count; index++)
            paths.add(((Uri)uris.get(index)).getPath());

        chooser.setSelectedList(paths);
    }

    /**
     * Hides a shown album panel or shows a hidden one. Does nothing before initLoader has run.
     */
    protected void toggleLoader()
    {
        if(loaderTask != null)
        {
            if(loaderTask.isShowing())
                loaderTask.hide();
            else
                loaderTask.show();
        } else
        {
            return;
        }
    }

    /**
     * Must run after initChooser, because the loader's source is the adapter created there.
     */
    private void initLoader()
    {
        loaderTask = new LoaderTask();
        // Choosing an album in the panel goes to ImageTaskCallback, which switches the adapter's
        // bucket.
        loaderTask.setSource(adapter).attachView(emptyContainer, R.id.forum_view_05a0).setItemSelectListener(new ImageTaskCallback(this));
        loaderTask.loadIfEmpty();
    }

    private void initChooser()
    {
        adapter = new LocalImageSource(getBaseActivity());
        chooser.setup(adapter);
        chooser.setMultiChoiceListener(new MultiChoiceListener(this));
    }

    // returns true when the selection is over the limit
    protected boolean updateButtons(int selectedCount)
    {
        boolean overLimit;
        overLimit = true;
        if(selectedCount > 0)
            submitButton.setVisibility(View.VISIBLE);
        else
            submitButton.setVisibility(View.GONE);
        // With single choice, the limit and count labels stay hidden, and only a count above
        // maxCount, such as 2 with maxCount 1, reports over the limit.
        if(maxCount <= 1)
        {
            limitText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            if(selectedCount <= maxCount)
                overLimit = false;
        } else
        if(selectedCount > maxCount)
        {
            limitText.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        } else
        {
            limitText.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
            TextView countLabel = countText;
            Object formatArgs[] = new Object[1];
            formatArgs[0] = Integer.valueOf(selectedCount);
            countLabel.setText(getActivity().getString(R.string.forum_multi_image_picker_fragment_text_2, formatArgs));
            overLimit = false;
        }
        return overLimit;
    }

    /**
     * Each visibility change resets the selection, cancels loading and discards pending additions
     * and removals. The null checks let this run before onViewCreated has set the fields.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(chooser != null)
            chooser.resetSelection();
        if(loaderTask != null)
            loaderTask.cancelLoad();
        if(addedUris != null)
            addedUris.clear();
        if(removedUris != null)
            removedUris.clear();
        if(countText != null)
            updateButtons(0);
    }

    /**
     * With original Uris, removals are applied before additions and both lists are then cleared:
     * originals [a,b], removed [a] and added [c] give [b,c]. Without them, the list is rebuilt
     * from the chooser's current selection.
     */
    private void submitSelection()
    {
        List<Uri> uris;
        if(originalUris != null)
        {
            int removedCount = removedUris.size();
            for(int removedIndex = 0; removedIndex < removedCount; removedIndex++)
            {
                Uri removedUri = (Uri)removedUris.get(removedIndex);
                originalUris.remove(removedUri);
            }

            int addedCount = addedUris.size();
            for(int addedIndex = 0; addedIndex < addedCount; addedIndex++)
            {
                Uri addedUri = (Uri)addedUris.get(addedIndex);
                originalUris.add(addedUri);
            }

            removedUris.clear();
            addedUris.clear();
            uris = originalUris;
        } else
        {
            uris = collectSelectedUris();
        }
        finishWithUris(uris);
    }

    /**
     * Converts the chooser's selected paths to file Uris in the chooser's order; no selection
     * gives an empty list.
     */
    private List<Uri> collectSelectedUris()
    {
        List<String> paths = chooser.getSelectedList();
        int count = paths.size();
        List<Uri> uris = new ArrayList<>(count);
        if(count > 0)
        {
            int index = 0;
            do
            {
                if(index >= count)
                    break;
                String path = (String)paths.get(index);
                File file = new File(path);
                uris.add(Uri.fromFile(file));
                index++;
            } while(true);
        }
        return uris;
    }

    /**
     * The title text acts as cancel and leaves without notifying, while the done text toggles the
     * album panel.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.forum_submit_button:
            submitSelection();
            break;
        case R.id.forum_title_text:
            goBack();
            break;
        case R.id.forum_done_text:
            toggleLoader();
            break;
        default:
            break;
        }
    }

    protected void setDoneEnabled(boolean enabled)
    {
        doneText.setEnabled(enabled);
    }

    protected void setTitle(String title)
    {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleText.setText(title);
    }

    protected void setActionText(String text)
    {
        actionText.setText(text);
    }

    protected void setDoneText(String text)
    {
        doneText.setText(text);
    }

    /**
     * Leaves the screen first and then sends the list to event bus listeners under
     * ALBUM_PICTURE_PICK.
     */
    public void finishWithUris(List<Uri> uris)
    {
        goBack();
        app.getEventBus().sendNotification(MessageType.ALBUM_PICTURE_PICK, uris);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A back press sends ALBUM_PICTURE_PICK with a null payload, so listeners receive no list.
     */
    @Override
    public boolean interceptBackPress()
    {
        app.getEventBus().sendNotification(MessageType.ALBUM_PICTURE_PICK, (Object)null);
        return super.interceptBackPress();
    }

    /**
     * Argument keys read in onViewCreated: an int limit and a parcelable list of preselected Uris.
     */
    public static String EXTRA_MAX_SIZE = "extra_imageMaxSize";
    public static String EXTRA_SELECTED_LIST = "extra_imageSelectedList";
    MultiImageChooser chooser;
    /**
     * Preselected Uris, set by setUris and changed in place on submit; null means
     * MultiChoiceListener keeps no change lists.
     */
    List<Uri> originalUris;
    LocalImageSource adapter;
    private View emptyContainer;
    private View emptyView;
    private ProgressBar progressBar;
    private Button submitButton;
    private TextView limitText;
    private TextView countText;
    /**
     * Pending changes against originalUris, filled by MultiChoiceListener and applied and cleared
     * by submitSelection or cleared on visibility changes.
     */
    List<Uri> addedUris;
    List<Uri> removedUris;
    private TextView doneText;
    private TextView titleText;
    private TextView actionText;
    private LoaderTask loaderTask;
    /**
     * Read by MultiChoiceListener to decide between undoing an over-limit check and single-choice
     * replacement.
     */
    int maxCount;
}
