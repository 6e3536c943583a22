export default {
    onCreate() {
    }
}
