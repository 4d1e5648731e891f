// Stand-in for LitePal's LitePalSupport (LitePal is not served here): the base of the stored entities.
package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Only save is offered here, while LitePal's LitePalSupport also has delete, update and other
 * methods.
 */
public class LitePalSupport {

    /**
     * Inserts the object, or updates its row once it has been saved (its id field is set), and
     * links the already-saved items of its one-to-many lists to it.
     */
    public boolean save() {
        return LitePal.saveModel(this);
    }
}
