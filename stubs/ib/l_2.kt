// ib.l_2: the function that gives a preferences store's migrations (androidx DataStore)
package ib

typealias l_2 = (android.content.Context) -> List<androidx.datastore.core.DataMigration<androidx.datastore.preferences.core.Preferences>>
