// a7.n_2: androidx DataStore of Preferences under the name StoreConfig uses
package a7

typealias n_2 = androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
