// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao;

import android.database.SQLException;

/** Thrown when a DAO operation cannot be done. */
public class DaoException extends SQLException {
    public DaoException(String message) {
        super(message);
    }
}
