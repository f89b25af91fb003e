package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.parental.AppGlobals
import com.example.unitv.models.LiveStream

/**
 * The screens' view model (also reached as app.viewmodel / app.viewmodels.MainViewModel). reload() re-reads the
 * session lists held in AppGlobals; `state` carries the messages the screen shows as toasts.
 */
class MainViewModel : ViewModel() {
    private val _state = MutableLiveData<String>()
    val state: LiveData<String> get() = _state

    /** Number of live channels, films and series in the session after the last reload. */
    var itemCount: Int = 0
        private set

    /** The session's live channels, published by reload() (the channel screens observe it). */
    val liveData = MutableLiveData<List<LiveStream>>()

    fun reload() {
        itemCount = AppGlobals.liveStreams.size + AppGlobals.vodStreams.size + AppGlobals.seriesList.size
        if (itemCount == 0) _state.value = "Nenhum conteúdo na lista."
        liveData.value = AppGlobals.liveStreams
    }
}
