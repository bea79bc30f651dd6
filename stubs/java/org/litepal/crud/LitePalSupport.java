// Stand-in for LitePal's org.litepal.crud.LitePalSupport (not served here): the base class of the
// objects that org.litepal.LitePal stores. It has no fields, so the stored JSON holds only the
// subclass's own fields.
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.Collections;

public class LitePalSupport {

    /** Adds this object to the stored ones of its class. */
    public boolean save() {
        return LitePal.saveAll(Collections.singletonList(this));
    }
}
