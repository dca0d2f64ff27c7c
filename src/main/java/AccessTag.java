/**
 * Marker type used only to select the package-private <code>ItemTable</code> constructor.
 *
 */
class AccessTag
{
}
