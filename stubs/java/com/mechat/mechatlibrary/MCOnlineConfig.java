// Stand-in for the MeChat customer-chat SDK: no network.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
}
