// Stand-in for kotterknife: only the delegate this app uses. A support Fragment property that looks
// up the view with the given id in the fragment's view each time it is read.
package kotterknife

import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    object : ReadOnlyProperty<Fragment, V> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
            val root = thisRef.view ?: throw IllegalStateException("View ID $id for '${property.name}': fragment has no view")
            return root.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        }
    }
