// jc.d_2: androidx DataStore's corruption handler for Preferences under the name StoreConfig uses
package jc

typealias d_2 = androidx.datastore.core.handlers.ReplaceFileCorruptionHandler<androidx.datastore.preferences.core.Preferences>
