export default {
    data: {
        count: 2
    }
}
