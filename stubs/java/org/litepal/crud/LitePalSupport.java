// Stand-in for LitePal's org.litepal.crud.LitePalSupport (not served here): the base class of the
// objects that org.litepal.LitePal stores. It has no fields, so the stored JSON holds only the
// subclass's own fields.
package org.litepal.crud;

public class LitePalSupport {
}
