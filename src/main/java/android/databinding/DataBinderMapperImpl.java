package android.databinding;

/**
 * Generated merged mapper that DataBindingUtil creates: the app's layouts, then the adapters'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new apply2.demo04.DataBinderMapperImpl());
    addMapper(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
  }
}
