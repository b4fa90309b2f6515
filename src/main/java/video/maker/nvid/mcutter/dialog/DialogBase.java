/*
 * Declares an empty package-private abstract class with no fields or methods.
 */
package video.maker.nvid.mcutter.dialog;

abstract class DialogBase
{
}
