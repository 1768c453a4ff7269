/*
 * Runs a Callable or a Runnable inside a single transaction on a greenDAO Database. Both paths
 * begin the transaction, mark it successful only after the body returns normally, and end it in
 * finally. If the body throws, the transaction ends without the success mark and the exception
 * propagates.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class TransactionRunner {
   private final Database transactor;
   /**
    * Keyed by entity class; registerHandler replaces any earlier entry for the same class.
    */
   private final Map<Class<?>, AbstractDao<?, ?>> handlers;

   public TransactionRunner(Database transactor) {
      this.transactor = transactor;
      this.handlers = new HashMap<>();
   }

   public <V> V callInTransaction(Callable<V> callback) throws Exception {
      this.transactor.beginTransaction();

      try {
         V result = callback.call();
         this.transactor.setTransactionSuccessful();
         return result;
      } finally {
         this.transactor.endTransaction();
      }
   }

   protected <T> void registerHandler(Class<T> cls, AbstractDao<T, ?> handler) {
      this.handlers.put(cls, handler);
   }

   public void runInTransaction(Runnable runnable) {
      this.transactor.beginTransaction();

      try {
         runnable.run();
         this.transactor.setTransactionSuccessful();
      } finally {
         this.transactor.endTransaction();
      }

   }
}
