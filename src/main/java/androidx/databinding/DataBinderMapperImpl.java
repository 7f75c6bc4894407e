package androidx.databinding;

/**
 * The app-level mapper that the data-binding annotation processor generates and DataBindingUtil
 * creates; it hands on to the app's own mapper, which brings in the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.prirera.interact.DataBinderMapperImpl());
    }
}
