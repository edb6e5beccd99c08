package com.calvilin.radius;

/**
* Radius accounting attributes.
*/

public class RadiusAcct extends RF {

        /** Status Type Flag. */
        public static final int Acct_Status_Type                = 0x04800028;
        
        /** Delay Flag. */
        public static final int Acct_Delay_Time         = 0x04800029;
        
        /** Input Octets Flag. */
        public static final int Acct_Input_Octets               = 0x0480002A;
        
        /** Output Octets Flag. */
        public static final int Acct_Output_Octets      = 0x0480002B;
        
        /** Session ID Flag. */
        public static final int Acct_Session_Id         = 0x0600002C;
        
        /** Authentication Flag. */
        public static final int Acct_Authentic         = 0x0480002D;
        
        /** Session Time Flag. */
        public static final int Acct_Session_Time       = 0x0480002E;
        
        /** Input Packets Flag. */
        public static final int Acct_Input_Packets      = 0x0480002F;
        
        /** Acct Output Packets Flag. */
        public static final int Acct_Output_Packets     = 0x04800030;
        
        /** Terminate Cause flag. */
        public static final int Acct_Terminate_Cause    = 0x04800031;
        
        /** Acct Multi Session ID flag. */
        public static final int Acct_Multi_Session_Id   = 0x06000032;
        
        /** Acct Link count flag. */
        public static final int Acct_Link_Count         = 0x04800033;
        
        /** Acct Input Gigaword flag. */
        public static final int Acct_Input_Gigawords    = 0x0C800034;
        
        /** Acct Output gigaword flag. */
        public static final int Acct_Output_Gigawords   = 0x0C800035;
        
        /** Acct interim interval flag. */
        public static final int Acct_Interim_Interval   = 0x0C800055;
        
        
}
