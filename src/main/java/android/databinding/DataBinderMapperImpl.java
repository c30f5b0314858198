package android.databinding;

/**
 * Generated entry mapper: the app's mapper and, through its dependencies, the libraries'.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fentafen.jpldictee.DataBinderMapperImpl());
    }
}
