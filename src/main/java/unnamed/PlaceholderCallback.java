/*
 * Declares an empty final class implementing SupportHooks.Entry.Callback.
 */
package unnamed;

final
class PlaceholderCallback
        implements SupportHooks.Entry.Callback
{

}
