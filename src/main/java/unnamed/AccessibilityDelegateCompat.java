/*
 * Chooses, once per process, a strategy for accessibility delegate calls based on the platform SDK
 * level. Each public method of AccessibilityDelegateCompat is forwarded to that strategy, always
 * with the one shared default delegate the strategy created. Each instance also asks the strategy
 * for its own bridge object, which getBridge exposes. Below level 14 the strategy does nothing and
 * gives null or fixed answers; from 14 it calls AccessibilityDelegateCompat2 helpers, and from 16
 * it uses a different bridge and adds node provider and action support through
 * AccessibilityDelegateCompat3. The static initializer runs before any instance field initializer,
 * so sInstance is set by the time mDelegate is built.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityDelegateCompat {
   /**
    * The platform delegate travels as a plain Object; implementations hand it unchanged to the
    * helper classes and never inspect it here.
    */
   interface AccessibilityDelegateImpl {
      void onInitializeAccessibilityNodeInfo(Object obj, View view, AccessibilityNodeInfoWrapper b);
      void onPopulateAccessibilityEvent(Object obj, View view, AccessibilityEvent event);
      void onInitializeAccessibilityEvent(Object obj, View view, AccessibilityEvent event);
      boolean dispatchPopulateAccessibilityEvent(Object obj, View view, AccessibilityEvent event);
      boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup viewgroup, View v, AccessibilityEvent event);
      void sendAccessibilityEvent(Object obj, View view, int i);
      void sendAccessibilityEventUnchecked(Object obj, View view, AccessibilityEvent event);
      Object createDelegate();
      Object createBridge(AccessibilityDelegateCompat accessibilitydelegatecompat);
      BrowserCompat getNodeProvider(Object obj, View view);
      boolean performAccessibilityAction(Object obj, View view, int i, Bundle bundle);
   }

   /**
    * Used below SDK 14: events are neither populated nor sent and node info is left untouched.
    * createDelegate and createBridge return null, so on those levels sDefaultDelegate and every
    * mDelegate are null.
    */
   static class BaseImpl implements AccessibilityDelegateImpl {
      @Override
      public void onInitializeAccessibilityNodeInfo(Object delegate, View v, AccessibilityNodeInfoWrapper b) {}

      @Override
      public void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {}

      @Override
      public void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {}

      @Override
      public boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
         return false;
      }

      @Override
      public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event) {
         // Answering true lets a child's event go on being sent even though there is no platform
         // delegate to consult.
         return true;
      }

      @Override
      public void sendAccessibilityEvent(Object delegate, View host, int eventType) {}

      @Override
      public void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {}

      @Override
      public Object createDelegate() {
         return null;
      }

      @Override
      public Object createBridge(AccessibilityDelegateCompat compat) {
         return null;
      }

      @Override
      public BrowserCompat getNodeProvider(Object delegate, View host) {
         return null;
      }

      @Override
      public boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args) {
         return false;
      }
   }

   /**
    * Used for SDK 14 and 15: each event and node-info call goes to AccessibilityDelegateCompat2
    * with the delegate object. getNodeProvider and performAccessibilityAction are still inherited
    * and return null and false.
    */
   static class Api14Impl extends BaseImpl {
      @Override
      public boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
         return AccessibilityDelegateCompat2.dispatchPopulateEvent(delegate, host, event);
      }

      @Override
      public void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
         AccessibilityDelegateCompat2.populateAccessibilityEvent(delegate, host, event);
      }

      @Override
      public void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
         AccessibilityDelegateCompat2.initializeAccessibilityEvent(delegate, host, event);
      }

      @Override
      public void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoWrapper b) {
         // The wrapper is unwrapped with getInfo, so the helper receives the underlying node info
         // object rather than the wrapper.
         AccessibilityDelegateCompat2.initializeNodeInfo(delegate, host, b.getInfo());
      }

      @Override
      public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child,
                                                     AccessibilityEvent event) {
         return AccessibilityDelegateCompat2.requestSendAccessibilityEvent(delegate, host, child, event);
      }

      @Override
      public void sendAccessibilityEvent(Object delegate, View host, int eventType) {
         AccessibilityDelegateCompat2.sendAccessibilityEvent2(delegate, host, eventType);
      }

      @Override
      public void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
         AccessibilityDelegateCompat2.sendAccessibilityEventUnchecked2(delegate, host, event);
      }

      @Override
      public Object createDelegate() {
         return AccessibilityDelegateCompat2.createDelegate();
      }

      @Override
      public Object createBridge(AccessibilityDelegateCompat compat) {
         // The bridge is built from this strategy and the compat instance, and the helper's result
         // becomes that instance's mDelegate.
         return AccessibilityDelegateCompat2.createBridge(new AccessibilityDelegateBridge(this, compat));
      }
   }

   /**
    * Used from SDK 16: keeps the Api14Impl event routing, but builds a different bridge and
    * answers node provider and action requests through AccessibilityDelegateCompat3.
    */
   static class Api16Impl extends Api14Impl {
      @Override
      public Object createBridge(AccessibilityDelegateCompat compat) {
         return AccessibilityDelegateCompat3.wrapAccessibilityDelegate(new AccessibilityDelegateBridge2(this, compat));
      }

      @Override
      public BrowserCompat getNodeProvider(Object delegate, View host) {
         Object provider = AccessibilityDelegateCompat3.getNodeProvider(delegate, host);
         // A null platform provider gives null rather than a wrapper around null, so callers must
         // test the result.
         return provider != null?new BrowserCompat(provider):null;
      }

      @Override
      public boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args) {
         return AccessibilityDelegateCompat3.performAction(delegate, host, action, args);
      }
   }

   /**
    * Assigned only in the static initializer below and shared by all instances.
    */
   private static AccessibilityDelegateImpl sInstance;
   /**
    * The single delegate made by the chosen strategy; every public method passes this one, never
    * mDelegate.
    */
   private static final Object sDefaultDelegate;
   /**
    * The bridge for this instance. On SDK 16 it comes from Api16Impl.createBridge; on SDK 13 it is
    * null.
    */
   final Object mDelegate = sInstance.createBridge(this);


   // Picks the implementation matching the running platform version
   static {
      // The checks run from the highest level down. SDK 15 fails the first test and gets
      // Api14Impl, while SDK 21 stops at the first test.
      if (Build.VERSION.SDK_INT >= 16) {
         sInstance = new Api16Impl();
      } else if (Build.VERSION.SDK_INT >= 14) {
         sInstance = new Api14Impl();
      } else {
         sInstance = new BaseImpl();
      }

      // Must come after the choice above, because it asks the chosen strategy to create the
      // delegate.
      sDefaultDelegate = sInstance.createDelegate();
   }

   /**
    * Returns this instance's bridge, not the shared default delegate that the other methods use.
    */
   Object getBridge() {
      return this.mDelegate;
   }

   /**
    * From here on the public methods use no instance state: each one forwards to sInstance with
    * sDefaultDelegate, so any two instances give the same results.
    */
   public void sendAccessibilityEvent(View host, int eventType) {
      sInstance.sendAccessibilityEvent(sDefaultDelegate, host, eventType);
   }

   public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
      sInstance.sendAccessibilityEventUnchecked(sDefaultDelegate, host, event);
   }

   public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
      return sInstance.dispatchPopulateAccessibilityEvent(sDefaultDelegate, host, event);
   }

   public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
      sInstance.onInitializeAccessibilityEvent(sDefaultDelegate, host, event);
   }

   public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
      sInstance.onPopulateAccessibilityEvent(sDefaultDelegate, host, event);
   }


   public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper b) {
      sInstance.onInitializeAccessibilityNodeInfo(sDefaultDelegate, host, b);
   }

   public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
      return sInstance.onRequestSendAccessibilityEvent(sDefaultDelegate, host, child, event);
   }

   /**
    * Null below SDK 16, and also on 16 and up when the platform reports no provider.
    */
   public BrowserCompat getAccessibilityNodeProvider(View host) {
      return sInstance.getNodeProvider(sDefaultDelegate, host);
   }

   public boolean performAccessibilityAction(View host, int action, Bundle args) {
      // False below SDK 16 for any action, since only Api16Impl overrides this.
      return sInstance.performAccessibilityAction(sDefaultDelegate, host, action, args);
   }
}
