export default {
    data: {
        name: 'World'
    },
    next() {
    }
}
