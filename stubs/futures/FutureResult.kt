// Stand-in for the listenable future that camera and capture jobs hand back.
package futures

import com.google.common.util.concurrent.ListenableFuture

interface FutureResult : ListenableFuture<Any?>
