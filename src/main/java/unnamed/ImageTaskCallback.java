/*
 * When an album bucket is chosen in the loader list, the chooser's image source switches to that
 * bucket and its images reload.
 */
package unnamed;

class ImageTaskCallback implements LoaderTask.ItemSelectListener
{

    @Override
    public void onItemSelected(String bucketId)
    {
        fragment.adapter.setBucketId(bucketId);
        fragment.chooser.reloadImages();
    }
    
    final MultiImagePickerFragment fragment;
    
    ImageTaskCallback(MultiImagePickerFragment fragment)
    {
        this.fragment = fragment;
    }
}
