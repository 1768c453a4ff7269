/*
 * A database exception whose cause is attached through initCause. If attaching fails, both errors
 * are logged and nothing is thrown.
 */
package unnamed;

import android.database.SQLException;

import org.greenrobot.greendao.DaoLog;

public class DaoException extends SQLException
{
  public DaoException(String message)
  {
    super(message);
  }

  protected void safeInitCause(final Throwable cause)
  {
    try {
      initCause(cause);
    }
    catch (Throwable e) {
      DaoLog.e("Could not set initial cause", e);
      DaoLog.e("Initial cause is:", cause);
    }
  }

  public DaoException(String s, Throwable cause)
  {
    super(s);
    safeInitCause(cause);
  }
}
