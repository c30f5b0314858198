/*
 * Lets an adapter ask its host to refresh the option menu, and separately its title, for a
 * ListChoiceMode.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.enumerations.ListChoiceMode;

public interface ListAdapterListener {
    void updateOptionMenu(ListChoiceMode mode);
    void updateOptionMenuTitle(ListChoiceMode mode);
}
