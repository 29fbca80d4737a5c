/*
 * Owns one CoreMod and the "User" binding made on it. init creates the CoreMod, initializes,
 * starts and binds it. The getters throw until that has happened, and die unbinds, stops and
 * deinitializes. Perform callbacks from the native core are wrapped so that CoreMod.perform runs
 * in whatever Runnable the supplied Handler posts.
 */
package com.zalmetix.decatur;

import com.zalmetix.decatur.log.Log;

public class CoreModImpl implements CoreInterfaceable {

    /**
     * Set true only as the last step of init, after bind succeeds. Set false only after die
     * completes.
     */
    private boolean        mInitialised    = false;

    private CoreMod        mCoreMod        = null;
    /**
     * -1 marks "not bound"; getUserId throws while it holds this value.
     */
    private int            mUserId         = -1;

    public interface PerformHandler {
        void perform( PerformFacilitator performFacilitator );
    }

    public interface Handler {
        void post( Runnable runnable );
    }

    @Override
    public CoreMod getCoreMod() {
        if( mCoreMod == null ) {
            Log.e( "CoreModImpl", "getCoreMod() called without init!" );
            throw new RuntimeException( "getCoreMod() called when Core is null - Recent Native Crash?" );
        }
        return mCoreMod;
    }

    @Override
    public int getUserId() {
        if( mUserId == -1 ) {
            Log.d( "CoreModImpl", "getUserId() called without init!" );
            throw new RuntimeException( "getUserId() called when id is -1 - Recent Native Crash?" );
        }
        return mUserId;
    }

    /**
     * A null notifiable falls back to DefaultBindNotifiable, which only logs. popupsDescriptor
     * becomes start's default_group argument.
     */
    public void init( int appId, String internalFilesDir, String externalFilesDir, final Handler handler, CoreMod.SignalHandler signalHandler, Notifiable notifiable, String popupsDescriptor ) {
        mCoreMod = new CoreMod( signalHandler );
        mCoreMod.initialize( internalFilesDir, externalFilesDir );
        mCoreMod.start( appId, popupsDescriptor,  getFacilitator( mCoreMod, handler ) );
        mUserId  = mCoreMod.bind( "User", notifiable == null ? new DefaultBindNotifiable() : notifiable );
        mInitialised = true;
    }

    /**
     * Passes a null facilitator, so no perform callbacks are routed through a Handler.
     */
    public void init( int appId, String internalFilesDir, String externalFilesDir, CoreMod.SignalHandler signalHandler ) {
        mCoreMod = new CoreMod( signalHandler );
        mCoreMod.initialize( internalFilesDir, externalFilesDir );
        mCoreMod.start( appId, "", null );
        mUserId  = mCoreMod.bind( "User", new DefaultBindNotifiable() );
        mInitialised = true;
    }

    public boolean isCoreInititialised() {
        return mInitialised;
    }

    /**
     * If init never ran, mCoreMod is null. The resulting NullPointerException is caught and
     * logged, and mInitialised is left unchanged.
     */
    public void die()
    {
        try {
            mCoreMod.unbind( mUserId );
            mCoreMod.stop();
            mCoreMod.deinitialize();
            mInitialised = false;
        } catch( NullPointerException e ) {
            Log.e( "CoreModImpl", "NPE while stopping Core" );
        }
    }

    public void breakMe() {
        mCoreMod.breakMe( "", 0, false );
    }

    /**
     * Gives this session handle its own facilitator, so its perform callbacks are also posted
     * through the given handler.
     */
    public static void registerThread( CoreMod coremod, int sessionHandle, final Handler handler ) {
        coremod.registerThread( sessionHandle, getFacilitator( coremod, handler ) );
    }

    public static void unregisterThread( CoreMod coremod, int sessionHandle ) {
        coremod.unregisterThread( sessionHandle );
    }

    private class DefaultBindNotifiable implements Notifiable {

        @Override
        public void onNotification( int userId, int source, int context, int data ) {
            Log.logNotification( "bind", userId, source, context, data );
        }
    }

    /* Wraps perform callbacks from the core so they run via the given Handler */
    private static PerformFacilitator getFacilitator( final CoreMod coremod, final Handler handler ) {
        // Each onPerform posts a Runnable that later calls coremod.perform with the same context.
        // A null handler throws only when a callback arrives, not here.
        return new PerformFacilitator() {
            @Override
            public void onPerform( final int context ) {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        coremod.perform( context );
                    }
                } );
            }
        };
    }
}
