package unnamed;

/**
 * Scrolls the image picker's horizontal thumbnail strip to its end when run; addUri posts it.
 */
class ScrollToEndRunnable implements Runnable
{
    final ImagePickerFragment fragment;
    ScrollToEndRunnable(ImagePickerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.scrollView.fullScroll(66);
    }
}
